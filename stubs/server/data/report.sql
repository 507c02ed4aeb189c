-- Report part: daily sales figures per store (sales and gross profit in yuan, customer count, items sold,
-- members' sales), for the last 60 days relative to the day the server starts. The stores are the query
-- part's q_store. The 30 days before the last 30 have other leaders, so ranks move between the periods.
create table r_sale_day (busno varchar(20), saledate date, sales decimal(12,2), profit decimal(12,2), traffic int, items int,
 membersales decimal(12,2));
insert into r_sale_day
select s.busno, dateadd(day, -r.x, current_date),
 case when r.x <= 30 then case s.busno when '1001' then 12000 when '1002' then 9000 else 10000 end
      else case s.busno when '1001' then 11000 when '1002' then 13000 else 8000 end end + mod(r.x * 37, 500),
 case s.busno when '1001' then 3000 when '1002' then 2900 else 2000 end,
 case s.busno when '1001' then 300 when '1002' then 350 else 200 end,
 case s.busno when '1001' then 900 when '1002' then 1200 else 500 end,
 case s.busno when '1001' then 6000 when '1002' then 6300 else 3000 end
from q_store s cross join system_range(1, 60) r;
-- The values of a custom report's query conditions (one query, qid; each condition, pos): the SQL that
-- report/limitQuerySqlSingle hands back reads them from here, so no value is written into a statement.
create table r_query_value (qid int, pos int, val varchar(200));
-- Today's sales so far (the store-manager's "now" page and the day reports; the rankings end yesterday).
insert into r_sale_day
select busno, current_date, case busno when '1001' then 4200 when '1002' then 3100 else 2600 end,
 case busno when '1001' then 1050 when '1002' then 900 else 520 end,
 case busno when '1001' then 110 when '1002' then 120 else 70 end, 300, 2000 from q_store;
-- The store-manager, sales and area reports' targets (singleItem/addSaleTarget): scope is the store
-- ("s:" report id ":" busno) or the area group ("g:" group id); targettype year|month|day, targetval
-- yyyy|yyyy-MM|yyyy-MM-dd; year and month figures in 10 000 yuan and 1 000 customers.
create table r_sale_target (companyid varchar(20), scope varchar(400), targettype varchar(10), targetval varchar(10),
 sales decimal(12,2), grossprofit decimal(12,2), passengerflows decimal(12,2));
