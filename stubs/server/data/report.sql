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
