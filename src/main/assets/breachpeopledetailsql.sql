-- The older personal results of an activity: the signed-in saler's commission and sales of its items. The app adds a
-- row per item: the user, the item's code (barcode), start, end, its commission plan as five steps (from quantity boxes
-- sold on, discount yuan a box; missing steps 0, 0) and a flag, and opens one block: 1 the user's row [userid,
-- yesterday's commission, yesterday's sales, commission, sales, rank among the items' salers by commission]; 2 a row
-- per item in the app's order [code, userid, commission a box, sales, boxes, commission]. All boxes of an item earn
-- the step the saler's boxes reached; yesterday's commission is what yesterday's boxes added to it.
create table #xiaomi_saler_plan_1 (userid varchar(40), wareid varchar(40), starttime datetime, endtime datetime,
  q1 decimal(12, 2), d1 decimal(12, 2), q2 decimal(12, 2), d2 decimal(12, 2), q3 decimal(12, 2), d3 decimal(12, 2),
  q4 decimal(12, 2), d4 decimal(12, 2), q5 decimal(12, 2), d5 decimal(12, 2), flag int);
[insertSql];
with p as (select t._rowid_ n, t.*, w.wareid ware from #xiaomi_saler_plan_1 t left join q_ware w on w.barcode = t.wareid),
st as (select n, q1 q, d1 d from p union all select n, q2, d2 from p where q2 > 0 union all select n, q3, d3 from p where q3 > 0
  union all select n, q4, d4 from p where q4 > 0 union all select n, q5, d5 from p where q5 > 0),
s as (select p.n, b.userid, sum(b.wareqty) qty, sum(b.netamt) amt,
    sum(case when b.accdate <= dateadd('DAY', -1, current_date) then b.wareqty else 0 end) qty1,
    sum(case when b.accdate < dateadd('DAY', -1, current_date) then b.wareqty else 0 end) qty0,
    sum(case when b.accdate = dateadd('DAY', -1, current_date) then b.netamt else 0 end) amt1
  from p join breach_sale b on b.wareid = p.ware and b.accdate between cast(p.starttime as date) and cast(p.endtime as date)
  group by p.n, b.userid),
c as (select s.*, coalesce((select top 1 d from st where st.n = s.n and st.q <= s.qty order by st.q desc), 0) rate,
    qty * coalesce((select top 1 d from st where st.n = s.n and st.q <= s.qty order by st.q desc), 0) com,
    qty1 * coalesce((select top 1 d from st where st.n = s.n and st.q <= s.qty1 order by st.q desc), 0)
      - qty0 * coalesce((select top 1 d from st where st.n = s.n and st.q <= s.qty0 order by st.q desc), 0) com1 from s)
/*startInput1:
, u as (select userid, sum(com) com, sum(com1) com1, sum(amt) amt, sum(amt1) amt1, rank() over (order by sum(com) desc) rk
  from c group by userid)
select u.userid, cast(u.com1 as decimal(12, 2)), cast(u.amt1 as decimal(12, 2)), cast(u.com as decimal(12, 2)),
  cast(u.amt as decimal(12, 2)), u.rk from u where u.userid in (select userid from p)
endInput1*/
/*startInput2:
select p.wareid, p.userid, cast(coalesce(c.rate, 0) as decimal(12, 2)), cast(coalesce(c.amt, 0) as decimal(12, 2)),
  cast(coalesce(c.qty, 0) as decimal(12, 2)), cast(coalesce(c.com, 0) as decimal(12, 2))
from p left join c on c.n = p.n and c.userid = p.userid order by p.n
endInput2*/
