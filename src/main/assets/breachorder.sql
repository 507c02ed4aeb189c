-- The older per-item rankings of an activity. The app adds a row per store: store, code (barcode), start, end, flag,
-- the store's task of the item, and opens one block: 1 the stores by completion of their task (boxes) [n, busno, name,
-- sales, completion %, rank]; 2 the salers of those stores by sales [n, userid, name, sales, store, rank].
with r as (
  select cast(null as varchar(40)) busno, cast(null as varchar(40)) wareid, cast(null as varchar(40)) starttime, cast(null as varchar(40)) endtime, cast(null as varchar(40)) flag, cast(null as varchar(40)) task where 1 = 0 [insertSql]),
s as (select r.busno, cast(r.task as decimal(12, 2)) task, b.userid, b.wareqty, b.netamt from r join q_ware w on w.barcode = r.wareid
  left join breach_sale b on b.busno = r.busno and b.wareid = w.wareid
    and b.accdate between cast(left(r.starttime, 10) as date) and cast(left(r.endtime, 10) as date))
/*startInput1:
, t as (select s.busno, q.busname, max(s.task) task, coalesce(sum(s.netamt), 0) amt, coalesce(sum(s.wareqty), 0) qty
  from s left join q_store q on q.busno = s.busno group by s.busno, q.busname)
select row_number() over (order by qty / nullif(task, 0) desc, busno), busno, coalesce(busname, busno), cast(amt as decimal(12, 2)),
  cast(100 * qty / nullif(task, 0) as decimal(12, 2)), rank() over (order by qty / nullif(task, 0) desc)
from t order by 1
endInput1*/
/*startInput2:
, u as (select s.userid, s.busno, coalesce(sum(s.netamt), 0) amt from s where s.userid is not null group by s.userid, s.busno)
select row_number() over (order by u.amt desc, u.userid), u.userid, coalesce(p.username, u.userid), cast(u.amt as decimal(12, 2)),
  coalesce(q.busname, u.busno), rank() over (order by u.amt desc)
from u left join breach_saler p on p.userid = u.userid left join q_store q on q.busno = u.busno order by 1
endInput2*/
