-- The older item breakdown of an activity's sales summary, a row an item by sales: code (barcode), name, spec,
-- completion of its task (boxes) %, time gone %, sales, % of the period's tickets that hold it, stock, boxes sold,
-- margin %. The app adds a row per item: code, start, end, flag, task.
with r as (
  select cast(null as varchar(40)) wareid, cast(null as varchar(40)) starttime, cast(null as varchar(40)) endtime, cast(null as varchar(40)) flag, cast(null as varchar(40)) task where 1 = 0 [insertsql]),
i as (select r.wareid code, w.wareid, w.warename, w.spec, cast(left(r.starttime, 10) as date) d1, cast(left(r.endtime, 10) as date) d2,
  cast(r.task as decimal(12, 2)) task from r join q_ware w on w.barcode = r.wareid),
k as (select i.*, (select count(*) from breach_sale a where a.accdate between i.d1 and i.d2) alltik,
  (select coalesce(sum(q.qty), 0) from q_stock q where q.wareid = i.wareid) stock,
  coalesce(sum(b.netamt), 0) amt, coalesce(sum(b.wareqty), 0) qty, coalesce(sum(b.profit), 0) pro, count(b.saleno) tik
  from i left join breach_sale b on b.wareid = i.wareid and b.accdate between i.d1 and i.d2
  group by i.code, i.wareid, i.warename, i.spec, i.d1, i.d2, i.task)
select code, warename, spec, cast(100 * qty / nullif(task, 0) as decimal(12, 2)),
  cast(100.0 * datediff('DAY', d1, current_date) / nullif(datediff('DAY', d1, d2), 0) as decimal(12, 2)),
  cast(amt as decimal(12, 2)), cast(100.0 * tik / nullif(alltik, 0) as decimal(12, 2)), cast(stock as decimal(12, 0)),
  cast(qty as decimal(12, 0)), cast(100 * pro / nullif(amt, 0) as decimal(12, 2))
from k order by amt desc
