-- Breach part (server.BreachPart): the ERP rows the sales-activity screens compute from. Dates are
-- relative to the day the server starts, so the running activity (data/breach.json, days -20 .. +10)
-- always has sales behind it and the 60-day comparisons have the 120 days before today. The stores, wares
-- and stock are the query part's (q_store, q_ware, q_stock); these are the sales lines by saler, with gross profit.
create table breach_sale (saleno varchar(40) primary key, accdate date, busno varchar(20), wareid varchar(20),
  userid varchar(20), wareqty decimal(12, 2), netamt decimal(12, 2), profit decimal(12, 2));


-- in the running activity (days -1 .. -19)
insert into breach_sale select concat('A1001W001010-', x), dateadd('DAY', -x, current_date), '1001', 'W001', '010', 2, 50, 15 from system_range(1, 19);
insert into breach_sale select concat('A1001W0011002-', x), dateadd('DAY', -x, current_date), '1001', 'W001', '1002', 1, 25, 7.5 from system_range(1, 19) where mod(x, 2) = 0;
insert into breach_sale select concat('A1002W0011001-', x), dateadd('DAY', -x, current_date), '1002', 'W001', '1001', 3, 75, 20 from system_range(1, 19) where mod(x, 3) = 0;
insert into breach_sale select concat('A1003W0011007-', x), dateadd('DAY', -x, current_date), '1003', 'W001', '1007', 1, 25, 8 from system_range(1, 19);
insert into breach_sale select concat('A1001W0031002-', x), dateadd('DAY', -x, current_date), '1001', 'W003', '1002', 2, 30, 12 from system_range(1, 10);
insert into breach_sale select concat('A1002W0031001-', x), dateadd('DAY', -x, current_date), '1002', 'W003', '1001', 1, 15, 5 from system_range(1, 19);
insert into breach_sale select concat('A1001W005010-', x), dateadd('DAY', -x, current_date), '1001', 'W005', '010', 1, 12, 4 from system_range(1, 19);
-- before it (days -21 .. -80)
insert into breach_sale select concat('B1001W001010-', x), dateadd('DAY', -x, current_date), '1001', 'W001', '010', 1, 25, 7 from system_range(21, 80);
insert into breach_sale select concat('B1002W0011001-', x), dateadd('DAY', -x, current_date), '1002', 'W001', '1001', 1, 25, 7 from system_range(21, 80) where mod(x, 2) = 0;
insert into breach_sale select concat('B1001W005010-', x), dateadd('DAY', -x, current_date), '1001', 'W005', '010', 1, 12, 4 from system_range(21, 80);

-- unsalable-goods challenges: a store takes on selling number boxes of a slow mover (price a box) from
-- startdate to enddate, as a team (isteam 1) or one person (0); type 1 is a consignment invitation: the store
-- asks staff of other stores to take number boxes over. consignments is how many were accepted on consignment.
create table breach_challenge (id int primary key, type varchar(2), isteam varchar(2), busno varchar(20), wareid varchar(20),
  createid varchar(20), createtime timestamp, startdate date, enddate date, number decimal(12, 2), price decimal(12, 2),
  consignments int, remark varchar(200));
insert into breach_challenge values
  (1, '0', '1', '1001', 'W005', '010', dateadd('DAY', -16, current_date), dateadd('DAY', -15, current_date), dateadd('DAY', 15, current_date), 30, 12, 2, '全店一起消化板蓝根库存'),
  (2, '0', '0', '1002', 'W005', '1001', dateadd('DAY', -11, current_date), dateadd('DAY', -10, current_date), dateadd('DAY', 20, current_date), 20, 12, 1, '个人挑战'),
  (3, '0', '0', '1001', 'W003', '1002', dateadd('DAY', -46, current_date), dateadd('DAY', -45, current_date), dateadd('DAY', -35, current_date), 10, 15, 0, '维C冲量'),
  (4, '1', '0', '1002', 'W005', '1001', dateadd('DAY', -3, current_date), dateadd('DAY', -2, current_date), dateadd('DAY', 5, current_date), 15, 12, 0, '西湖店板蓝根请求代销');
-- who was asked to take part, and the answer: status 0 not yet, 1 agreed, 2 refused; number boxes claimed
create table breach_challenge_user (challengeid int, userid varchar(20), busno varchar(20), status int,
  number decimal(12, 2), message varchar(200));
insert into breach_challenge_user values
  (1, '010', '1001', 1, 0, ''), (1, '1002', '1001', 0, 0, ''),
  (2, '1001', '1002', 1, 0, ''),
  (3, '1002', '1001', 1, 0, ''), (3, '010', '1001', 1, 0, ''),
  (4, '010', '1001', 1, 5, '本周可调拨'), (4, '1002', '1001', 0, 0, ''), (4, '1007', '1003', 2, 0, '库存已满');
insert into breach_sale select concat('C1002W0051001-', x), dateadd('DAY', -x, current_date), '1002', 'W005', '1001', 2, 24, 8 from system_range(1, 5);

-- the salers, with their levels (personal results) and phones
create table breach_saler (userid varchar(20) primary key, username varchar(40), level varchar(20), phone varchar(20));
insert into breach_saler values ('010', '王店长', '金牌店员', '13800138000'), ('1002', '张三', '银牌店员', '13600136000'),
  ('1001', '张晓明', '铜牌店员', '13912345678'), ('1007', '周伟', '普通店员', '13100131000');

-- the ERP's system settings (c_sys_ini; 1001: the head organisation's code) and its organisations' names: the
-- older activity flow names the company an activity is run for by them
create table if not exists c_sys_ini (ini varchar(10) primary key, descr varchar(60), enum varchar(60), para varchar(60),
  notes varchar(200), datatype varchar(10), iftran int);
merge into c_sys_ini key (ini) values ('1001', '总部机构编码', '', 'T0001', '', 'char', 1);
create table if not exists c_org_tran (org_tran_code varchar(20) primary key, orgname varchar(60));
merge into c_org_tran key (org_tran_code) values ('T0001', '康宁大药房  ');
