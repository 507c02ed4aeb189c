-- The older sales summary of an activity: yesterday's sales, completion of the items' tasks (boxes), time gone,
-- sales and gross profit so far. The app adds a row per item: code (barcode), start, end, flag, task.
with r as (
  select cast(null as varchar(40)) wareid, cast(null as varchar(40)) starttime, cast(null as varchar(40)) endtime, cast(null as varchar(40)) flag, cast(null as varchar(40)) task where 1 = 0 [insertsql]),
s as (select b.accdate, b.wareqty, b.netamt, b.profit from breach_sale b join q_ware w on w.wareid = b.wareid
  join r on r.wareid = w.barcode where b.accdate between cast(left(r.starttime, 10) as date) and cast(left(r.endtime, 10) as date))
select (select cast(coalesce(sum(netamt), 0) as decimal(12, 2)) from s where accdate = dateadd('DAY', -1, current_date)),
  (select cast(100 * (select coalesce(sum(wareqty), 0) from s) / nullif(sum(cast(task as decimal(12, 2))), 0) as decimal(12, 2)) from r),
  (select cast(100.0 * datediff('DAY', min(cast(left(starttime, 10) as date)), current_date)
     / nullif(datediff('DAY', min(cast(left(starttime, 10) as date)), max(cast(left(endtime, 10) as date))), 0) as decimal(12, 2)) from r),
  (select cast(coalesce(sum(netamt), 0) as decimal(12, 2)) from s),
  (select cast(coalesce(sum(profit), 0) as decimal(12, 2)) from s)
