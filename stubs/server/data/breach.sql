-- Breach part (server.BreachPart): the ERP rows the sales-activity screens compute from. Dates are
-- relative to the day the server starts, so the running activity (data/breach.json, days -20 .. +10)
-- always has sales behind it and the 60-day comparisons have the 120 days before today.
create table breach_store (busno varchar(20) primary key, busname varchar(60), compid varchar(20));
create table breach_ware (wareid varchar(20) primary key, warecode varchar(30), warename varchar(60),
  warespec varchar(40), producer varchar(60));
create table breach_stock (busno varchar(20), wareid varchar(20), qty decimal(12, 2));
create table breach_sale (saleno varchar(40) primary key, accdate date, busno varchar(20), wareid varchar(20),
  userid varchar(20), wareqty decimal(12, 2), netamt decimal(12, 2), profit decimal(12, 2));

insert into breach_store values ('1001', '东湖店', 'C0001'), ('1002', '西城店', 'C0001'), ('1003', '南山店', 'C0001');
insert into breach_ware values
  ('W001', '6901001', '阿莫西林胶囊', '0.25g*24粒', '华北制药'),
  ('W002', '6901002', '维生素C片', '100mg*100片', '养生堂'),
  ('W900', '6901900', '板蓝根颗粒', '10g*20袋', '白云山');
insert into breach_stock values ('1001', 'W001', 36), ('1002', 'W001', 20), ('1003', 'W001', 12),
  ('1001', 'W002', 15), ('1002', 'W002', 40), ('1001', 'W900', 50);

-- in the running activity (days -1 .. -19)
insert into breach_sale select concat('A1001W001010-', x), dateadd('DAY', -x, current_date), '1001', 'W001', '010', 2, 50, 15 from system_range(1, 19);
insert into breach_sale select concat('A1001W001011-', x), dateadd('DAY', -x, current_date), '1001', 'W001', '011', 1, 25, 7.5 from system_range(1, 19) where mod(x, 2) = 0;
insert into breach_sale select concat('A1002W001012-', x), dateadd('DAY', -x, current_date), '1002', 'W001', '012', 3, 75, 20 from system_range(1, 19) where mod(x, 3) = 0;
insert into breach_sale select concat('A1003W001013-', x), dateadd('DAY', -x, current_date), '1003', 'W001', '013', 1, 25, 8 from system_range(1, 19);
insert into breach_sale select concat('A1001W002011-', x), dateadd('DAY', -x, current_date), '1001', 'W002', '011', 2, 30, 12 from system_range(1, 10);
insert into breach_sale select concat('A1002W002012-', x), dateadd('DAY', -x, current_date), '1002', 'W002', '012', 1, 15, 5 from system_range(1, 19);
insert into breach_sale select concat('A1001W900010-', x), dateadd('DAY', -x, current_date), '1001', 'W900', '010', 1, 12, 4 from system_range(1, 19);
-- before it (days -21 .. -80)
insert into breach_sale select concat('B1001W001010-', x), dateadd('DAY', -x, current_date), '1001', 'W001', '010', 1, 25, 7 from system_range(21, 80);
insert into breach_sale select concat('B1002W001012-', x), dateadd('DAY', -x, current_date), '1002', 'W001', '012', 1, 25, 7 from system_range(21, 80) where mod(x, 2) = 0;
insert into breach_sale select concat('B1001W900010-', x), dateadd('DAY', -x, current_date), '1001', 'W900', '010', 1, 12, 4 from system_range(21, 80);
