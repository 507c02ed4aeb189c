-- The older sales summary's curve, a row a day of its recent days (code, start, end, chart a row an item; chart 1 sales,
-- 2 gross profit, 3 tickets, 4 % of all tickets, 5 margin %, 6 share of all sales %):
-- [yyyy/MM/dd, the day's value, boxes, the day before's value, change %].
with r as (
  select cast(null as varchar(40)) wareid, cast(null as varchar(40)) starttime, cast(null as varchar(40)) endtime, cast(null as varchar(40)) charttype where 1 = 0 [insertsql]),
p as (select dateadd('DAY', -1, min(cast(starttime as date))) d1, max(cast(endtime as date)) d2, max(charttype) c from r),
d as (select dateadd('DAY', x, p.d1) dd from p, system_range(0, 400) where x <= datediff('DAY', p.d1, p.d2)),
f as (select d.dd, coalesce(sum(case when w.barcode in (select wareid from r) then b.netamt end), 0) amt,
    coalesce(sum(case when w.barcode in (select wareid from r) then b.profit end), 0) pro,
    coalesce(sum(case when w.barcode in (select wareid from r) then b.wareqty end), 0) qty,
    count(case when w.barcode in (select wareid from r) then 1 end) tik, count(b.saleno) alltik, coalesce(sum(b.netamt), 0) allamt
  from d left join breach_sale b on b.accdate = d.dd left join q_ware w on w.wareid = b.wareid group by d.dd),
v as (select f.dd, f.qty, cast(case p.c when '2' then pro when '3' then tik when '4' then 100.0 * tik / nullif(alltik, 0)
    when '5' then 100 * pro / nullif(amt, 0) when '6' then 100 * amt / nullif(allamt, 0) else amt end as decimal(12, 2)) val from f, p)
select formatdatetime(c.dd, 'yyyy/MM/dd'), coalesce(c.val, 0), cast(c.qty as decimal(12, 0)), coalesce(b.val, 0),
  coalesce(cast(100 * (c.val - b.val) / nullif(b.val, 0) as decimal(12, 2)), 0)
from v c join v b on b.dd = dateadd('DAY', -1, c.dd) order by c.dd
