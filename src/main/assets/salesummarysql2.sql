-- The older sales summary over its recent days (start, end of each item's row): the items' sales, gross profit,
-- tickets, conversion (% of all tickets that hold one of the items), margin %, share of all sales %.
with r as (
  select cast(null as varchar(40)) wareid, cast(null as varchar(40)) starttime, cast(null as varchar(40)) endtime where 1 = 0 [insertsql]),
p as (select min(cast(starttime as date)) d1, max(cast(endtime as date)) d2 from r),
a as (select b.* from breach_sale b, p where b.accdate between p.d1 and p.d2),
s as (select a.* from a join q_ware w on w.wareid = a.wareid where w.barcode in (select wareid from r))
select cast(coalesce(sum(netamt), 0) as decimal(12, 2)), cast(coalesce(sum(profit), 0) as decimal(12, 2)), count(*),
  cast(100.0 * count(*) / nullif((select count(*) from a), 0) as decimal(12, 2)),
  cast(100 * sum(profit) / nullif(sum(netamt), 0) as decimal(12, 2)),
  cast(100 * sum(netamt) / nullif((select sum(netamt) from a), 0) as decimal(12, 2))
from s
