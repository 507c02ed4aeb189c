-- Query part (goods quick-query, store groups, receipt check-off): schema and seed rows.
-- Dates are relative to the day the server starts, so "yesterday", "30 days" and "near expiry" hold on any day.

create table q_store (busno varchar(20) primary key, busname varchar(60), pinyin varchar(60), ordno int, bustype varchar(20));
insert into q_store values
 ('1001', '东门店', 'dongmendian', 1, '直营店'),
 ('1002', '西湖店', 'xihudian', 2, '直营店'),
 ('1003', '南山加盟店', 'nanshanjiamengdian', 3, '加盟店');

create table q_ware (wareid varchar(20) primary key, warename varchar(60), spec varchar(40), unit varchar(10), maker varchar(60),
 barcode varchar(20), classname varchar(30), buyer varchar(20), buyerphone varchar(20), avgpurchase decimal(10,2), psj decimal(10,2),
 hyj decimal(10,2), firstdate date);
insert into q_ware values
 ('W001', '阿莫西林胶囊', '0.25g*24粒', '盒', '华北制药', '6901000000011', '抗感染', '王采购', '13900000001', 8.00, 10.50, 11.80, dateadd(day, -400, current_date)),
 ('W002', '布洛芬缓释胶囊', '0.3g*20粒', '盒', '中美史克', '6901000000028', '解热镇痛', '王采购', '13900000001', 12.00, 15.00, 17.50, dateadd(day, -300, current_date)),
 ('W003', '维生素C片', '0.1g*100片', '瓶', '东北制药', '6901000000035', '维矿', '李采购', '13900000002', 2.50, 3.20, 3.80, dateadd(day, -10, current_date)),
 ('W004', '复方甘草片', '100片', '瓶', '北京同仁堂', '6901000000042', '呼吸', '李采购', '13900000002', 5.00, 6.00, 6.80, dateadd(day, -5, current_date)),
 ('W005', '板蓝根颗粒', '10g*20袋', '包', '白云山', '6901000000059', '呼吸', '王采购', '13900000001', 9.00, 11.00, 12.50, dateadd(day, -20, current_date));

-- price per store, stock per batch (makeno) with its expiry date, counter (stall) of the ware in the store
create table q_price (busno varchar(20), wareid varchar(20), price decimal(10,2));
insert into q_price values ('1001','W001',15.80),('1002','W001',16.50),('1003','W001',15.00),('1001','W002',22.00),('1002','W002',22.00),
 ('1001','W003',5.50),('1002','W003',5.00),('1001','W004',9.90),('1001','W005',16.80),('1002','W005',16.80);

create table q_stock (busno varchar(20), wareid varchar(20), makeno varchar(20), qty decimal(10,2), invalidate date, stallname varchar(30));
insert into q_stock values
 ('1001','W001','A2301', 30, dateadd(day, 20, current_date), '处方药柜'),
 ('1001','W001','A2305', 12, dateadd(day, 400, current_date), '处方药柜'),
 ('1002','W001','A2301', 8, dateadd(day, 20, current_date), '处方药柜'),
 ('1001','W002','B1102', 50, dateadd(day, 75, current_date), 'OTC一柜'),
 ('1002','W002','B1102', 20, dateadd(day, 75, current_date), 'OTC一柜'),
 ('1001','W003','C0907', 100, dateadd(day, 150, current_date), '保健柜'),
 ('1001','W004','D0101', 6, dateadd(day, -3, current_date), 'OTC二柜'),
 ('1001','W005','E0420', 40, dateadd(day, 500, current_date), 'OTC二柜'),
 ('1002','W005','E0420', 15, dateadd(day, 500, current_date), 'OTC二柜');

-- sales lines: one sale (saleno) may hold several wares; qty < 0 is a return
create table q_sale (saleno varchar(20), busno varchar(20), wareid varchar(20), saledate date, qty decimal(10,2), amount decimal(10,2));
insert into q_sale values
 ('S01','1001','W001', dateadd(day, -1, current_date), 3, 47.40),
 ('S01','1001','W005', dateadd(day, -1, current_date), 1, 16.80),
 ('S02','1001','W002', dateadd(day, -1, current_date), 1, 22.00),
 ('S03','1001','W001', dateadd(day, -3, current_date), 2, 31.60),
 ('S03','1001','W005', dateadd(day, -3, current_date), 2, 33.60),
 ('S04','1001','W003', dateadd(day, -5, current_date), 10, 55.00),
 ('S05','1001','W002', dateadd(day, -12, current_date), 4, 88.00),
 ('S06','1001','W001', dateadd(day, -20, current_date), -1, -15.80),
 ('S07','1002','W001', dateadd(day, -1, current_date), 5, 82.50),
 ('S07','1002','W002', dateadd(day, -1, current_date), 1, 22.00),
 ('S08','1002','W005', dateadd(day, -2, current_date), 6, 100.80),
 ('S09','1001','W004', dateadd(day, -60, current_date), 2, 19.80),
 ('S10','1002','W003', dateadd(day, -3, current_date), 2, 10.00),
 ('S11','1002','W004', dateadd(day, -6, current_date), 1, 9.90);

create table q_vendor (wareid varchar(20), vendorname varchar(60), lastdate date);
insert into q_vendor values ('W001','九州通医药', dateadd(day, -15, current_date)), ('W001','国药控股', dateadd(day, -90, current_date)),
 ('W002','国药控股', dateadd(day, -30, current_date)), ('W005','华润医药', dateadd(day, -7, current_date));

-- wares recommended for use together (combined medication)
create table q_unite (wareid varchar(20), unitewareid varchar(20));
insert into q_unite values ('W001','W002'), ('W001','W004'), ('W005','W003');

-- store groups of a user
create table q_busi_group (id int identity(1,1) primary key, customerid varchar(20), userid varchar(20), groupname varchar(40), grouptype varchar(4));
create table q_busi_group_store (groupid int, busno varchar(20), busname varchar(60));

-- receipt check-off: customers, their sub-accounts and consignors, pay types, departments
create table hook_customer (customid varchar(20), customname varchar(60), abc varchar(20));
insert into hook_customer values ('C01','仁和大药房','rhdyf'), ('C02','康宁诊所','knzs');
create table hook_sub_house (customid varchar(20), subid varchar(20), subname varchar(60));
insert into hook_sub_house values ('C01','C01-1','仁和总店结算户'), ('C01','C01-2','仁和分店结算户'), ('C02','C02-1','康宁结算户');
create table hook_owner (customid varchar(20), ownerid varchar(20), ownername varchar(60));
insert into hook_owner values ('C01','O1','仁和货主'), ('C02','O2','康宁货主');
create table hook_paytype (id varchar(10), name varchar(30));
insert into hook_paytype values ('P1','银行转账'), ('P2','现金');
create table hook_department (id varchar(10), name varchar(30));
insert into hook_department values ('D1','销售一部'), ('D2','销售二部');

-- sale and return bills of the customers, line by line: amount is the line's initial amount, settled what audited
-- receipts have paid off
create table hook_sale_line (lineid varchar(20) primary key, billno varchar(20), billtype varchar(10), customid varchar(20), subid varchar(20),
 billdate date, wareid varchar(20), warename varchar(60), spec varchar(40), maker varchar(60), unit varchar(10), qty decimal(10,2),
 price decimal(10,2), makeno varchar(20), amount decimal(12,2), settled decimal(12,2));
insert into hook_sale_line values
 ('L1','XS001','销售单','C01','C01-1', dateadd(day, -10, current_date),'W001','阿莫西林胶囊','0.25g*24粒','华北制药','盒',10,12.00,'A2301',120.00,0),
 ('L2','XS001','销售单','C01','C01-1', dateadd(day, -10, current_date),'W002','布洛芬缓释胶囊','0.3g*20粒','中美史克','盒',5,16.00,'B1102',80.00,20.00),
 ('L3','XS002','销售单','C01','C01-1', dateadd(day, -4, current_date),'W005','板蓝根颗粒','10g*20袋','白云山','包',20,10.00,'E0420',200.00,0),
 ('L4','XS003','销售单','C02','C02-1', dateadd(day, -2, current_date),'W003','维生素C片','0.1g*100片','东北制药','瓶',30,3.00,'C0907',90.00,0);

-- receipts (check-off documents): status 0 saved, waiting for audit; 1 audited; 2 voided
create table hook_doc (payno varchar(20) primary key, customid varchar(20), subid varchar(20), docdate varchar(10), userid varchar(20),
 depid varchar(10), remark varchar(100), paytypeid varchar(10), ownerid varchar(20), status int);
create table hook_doc_line (payno varchar(20), lineid varchar(20), money decimal(12,2), remark varchar(100));
