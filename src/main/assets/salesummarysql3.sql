-- The older sales summary's changes: each figure of salesummarysql2.sql over its days against as many days before,
-- in % (sales, gross profit, tickets, conversion, margin, share).
with r as (
  select cast(null as varchar(40)) wareid, cast(null as varchar(40)) starttime, cast(null as varchar(40)) endtime where 1 = 0 [insertsql]),
p as (select min(cast(starttime as date)) d1, max(cast(endtime as date)) d2 from r),
t as (select 0 n, d1, d2 from p union all select 1, dateadd('DAY', datediff('DAY', d2, d1) - 1, d1), dateadd('DAY', -1, d1) from p),
a as (select t.n, b.* from breach_sale b join t on b.accdate between t.d1 and t.d2),
f as (select t.n, coalesce(sum(case when w.barcode in (select wareid from r) then a.netamt end), 0) amt,
    coalesce(sum(case when w.barcode in (select wareid from r) then a.profit end), 0) pro,
    count(case when w.barcode in (select wareid from r) then 1 end) tik, count(a.saleno) alltik, sum(a.netamt) allamt
  from t left join a on a.n = t.n left join q_ware w on w.wareid = a.wareid group by t.n),
k as (select n, amt, pro, tik, 100.0 * tik / nullif(alltik, 0) zhl, 100.0 * pro / nullif(amt, 0) mzl, 100.0 * amt / nullif(allamt, 0) zb from f)
select cast(100 * (c.amt - b.amt) / nullif(b.amt, 0) as decimal(12, 2)), cast(100 * (c.pro - b.pro) / nullif(b.pro, 0) as decimal(12, 2)),
  cast(100.0 * (c.tik - b.tik) / nullif(b.tik, 0) as decimal(12, 2)), cast(100 * (c.zhl - b.zhl) / nullif(b.zhl, 0) as decimal(12, 2)),
  cast(100 * (c.mzl - b.mzl) / nullif(b.mzl, 0) as decimal(12, 2)), cast(100 * (c.zb - b.zb) / nullif(b.zb, 0) as decimal(12, 2))
from k c, k b where c.n = 0 and b.n = 1
