-- The older store detail over its recent days (store, code, start, end a row an item): the items' sales in the store,
-- gross profit, tickets, % of the store's tickets that hold them, member sales (none kept), share of the store's
-- sales %, sales a ticket, % of the store's salers who sold them.
with r as (
  select cast(null as varchar(40)) busno, cast(null as varchar(40)) wareid, cast(null as varchar(40)) starttime, cast(null as varchar(40)) endtime where 1 = 0 [insertsql]),
p as (select max(busno) busno, min(cast(starttime as date)) d1, max(cast(endtime as date)) d2 from r),
a as (select b.* from breach_sale b, p where b.busno = p.busno and b.accdate between p.d1 and p.d2),
s as (select a.* from a join q_ware w on w.wareid = a.wareid where w.barcode in (select wareid from r))
select cast(coalesce(sum(netamt), 0) as decimal(12, 2)), cast(coalesce(sum(profit), 0) as decimal(12, 2)), count(*),
  cast(100.0 * count(*) / nullif((select count(*) from a), 0) as decimal(12, 2)), '',
  cast(100 * sum(netamt) / nullif((select sum(netamt) from a), 0) as decimal(12, 2)),
  cast(sum(netamt) / nullif(count(*), 0) as decimal(12, 2)),
  cast(100.0 * count(distinct userid) / nullif((select count(distinct userid) from a), 0) as decimal(12, 2))
from s
