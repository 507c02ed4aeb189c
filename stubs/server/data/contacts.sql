-- The contacts part's ERP tables: staff (c_user), their posts and kinds (c_dddw 248 / 230), stores
-- (c_org_busi), staff-to-store links (c_user_org), the mobile address book's groups and favourites,
-- and the internal mail (c_mail, c_mail_receiver).
create table if not exists c_dddw (dddwno varchar(10), dddwlist varchar(20), descr varchar(60));
create table if not exists c_user (userid varchar(20) primary key, username varchar(40), subname varchar(40),
  tel varchar(30), mobileno varchar(30), sex varchar(4), kind varchar(20), dept varchar(20), titleid varchar(20),
  imgpath varchar(200), stamp bigint, appstamp bigint, status varchar(2), compid varchar(10),
  orgcode_power varchar(20), orgcode_mail varchar(20));
create table if not exists c_org_busi (busno varchar(20), org_tran_code varchar(20), orgname varchar(60), orgtype varchar(4),
  status int, abc varchar(40), tel varchar(30), address varchar(200), stamp bigint, compid varchar(10));
create table if not exists c_user_org (userid varchar(20), org_tran_code varchar(20), status int, stamp bigint);
create table if not exists mobile_book_group (id int identity primary key, customerid varchar(20), userid varchar(20),
  groupname varchar(60), createtime timestamp default current_timestamp);
create table if not exists mobile_book_group_user (groupid int, userid varchar(20));
create table if not exists mobile_book_favorite (customerid varchar(20), userid varchar(20), favoriterid varchar(20));

insert into c_dddw values ('248', '01', '店长'), ('248', '02', '店员'), ('248', '03', '区域经理'), ('248', '04', '采购专员'),
  ('230', '10', '总部'), ('230', '20', '门店');

insert into c_org_busi values
  ('1001', 'T1001', '东门店', '20', 1, 'DMD', '0731-8801001', '长沙市人民路18号', 11, '01'),
  ('1002', 'T1002', '西湖店', '20', 1, 'XHD', '', '长沙市解放路6号', 12, '01'),
  ('1003', 'T1003', '南山加盟店', '20', 1, 'NSJMD', '0731-8801003', '长沙市东塘路2号', 13, '01'),
  ('1099', 'T1099', '旧仓库', '30', 0, 'JCK', '', '', 14, '01');

insert into c_user values
  ('010', '王店长', 'WDZ', '13800138000', '13700137010', '女', '20', '01', 'P01', 'avatar/010.png', 101, 101, '01', '01', null, null),
  ('1001', '张晓明', 'ZXM', '13912345678', '', '男', '20', '01', 'P01', '', 110, 110, '01', '01', null, null),
  ('1002', '张三', 'ZS', '13600136000', '13600136000', '男', '20', '02', 'P02', 'avatar/1002.png', 102, 102, '01', '01', null, null),
  ('1003', '李四', 'LS', '13500135000', '', '女', '20', '02', 'P02', 'avatar/1003.png', 103, 103, '01', '01', null, null),
  ('1004', '赵六', 'ZL', '13400134000', '', '女', '20', '02', 'P02', '', 104, 104, '01', '01', null, null),
  ('1005', '钱七', 'QQ', '', '', '男', '20', '02', 'P02', '', 105, 105, '01', '01', null, null),
  ('1006', '孙八', 'SB', '', '', '女', '20', '02', 'P02', '', 106, 106, '01', '01', null, null),
  ('1007', '周伟', 'ZW', '13100131000', '', '男', '20', '02', 'P02', '', 107, 107, '01', '01', null, null),
  ('1008', '吴芳', 'WF', '13200132000', '', '女', '20', '02', 'P02', '', 108, 108, '01', '01', null, null),
  ('1009', '郑离职', 'ZLZ', '13000130000', '', '男', '20', '02', 'P02', '', 109, 109, '00', '01', null, null);

insert into c_user_org values ('010', 'T1001', 1, 201), ('1001', 'T1002', 1, 210), ('1002', 'T1001', 1, 202),
  ('1003', 'T1002', 1, 203), ('1004', 'T1002', 1, 204), ('1005', 'T1002', 1, 208), ('1006', 'T1002', 1, 205),
  ('1007', 'T1003', 1, 209), ('1008', 'T1001', 1, 206), ('1009', 'T1002', 0, 207);

-- the ERP's own organisation codes (c_org_tran, also named dbo.c_org_tran: a store's code has type 02) and each
-- staff member's organisation (orgcode_mail), which the older address list's SQL joins; dbo.f_st2zjm gives a
-- name's pinyin initials, as the ERP's function of that name does
create table if not exists c_org_tran (org_tran_code varchar(20) primary key, orgname varchar(60));
alter table c_org_tran add column if not exists orgtype varchar(4);
merge into c_org_tran (org_tran_code, orgname, orgtype) key (org_tran_code) values ('T1001', '东门店', '02'),
  ('T1002', '西湖店', '02'), ('T1003', '南山加盟店', '02'), ('T1099', '旧仓库', '05');
create schema if not exists dbo;
create view if not exists dbo.c_org_tran as select * from c_org_tran;
update c_user u set orgcode_mail = (select min(o.org_tran_code) from c_user_org o where o.userid = u.userid);
create alias if not exists dbo.f_st2zjm for 'server.ContactsPart.initials';

insert into mobile_book_group (customerid, userid, groupname) values ('C0001', '010', '采购组');
insert into mobile_book_group_user values (1, '1005'), (1, '1007');
insert into mobile_book_favorite values ('C0001', '010', '1003');

-- enterprise notices: status 0 published, 1 draft, 3 scheduled (pushtime); recipients with their read flag
create table if not exists message_notice (id int identity primary key, customerid varchar(20), createrid varchar(20),
  headline varchar(200), content varchar(2000), templatetype varchar(10), status varchar(4), type varchar(4),
  noticetime varchar(30), starttime varchar(30), endtime varchar(30), address varchar(200), signaddress varchar(200),
  lat varchar(30), lng varchar(30), comperename varchar(40), pushtime varchar(30), frombackstage varchar(4) default '0',
  createtime timestamp default current_timestamp);
create table if not exists message_notice_user (messageid int, userid varchar(20), username varchar(40), userphone varchar(30),
  hasread varchar(4) default '0', readtime timestamp);

insert into message_notice (customerid, createrid, headline, content, templatetype, status, type, frombackstage, createtime)
  values ('C0001', 'admin', '盘点通知', '本周六全员盘点。', '1000', '0', '2', '1', '2026-12-01 09:00:00');
insert into message_notice (customerid, createrid, headline, content, templatetype, status, type, createtime) values
  ('C0001', '1001', '门店例会', '周一上午例会。', '1000', '0', '2', '2026-12-05 10:00:00'),
  ('C0001', '1001', '草稿通知', '还没写完', '1000', '1', '2', '2026-12-06 10:00:00');
insert into message_notice_user (messageid, userid, username, userphone, hasread) values (1, '010', '王店长', '13800138000', '0'),
  (1, '1002', '张三', '13600136000', '0'), (2, '1002', '张三', '13600136000', '1'), (2, '1003', '李四', '13500135000', '0');

-- internal mail: one row a mail, one row a recipient (status 0 unread, 1 read, 2 deleted)
create table if not exists c_mail (mailno int identity primary key, sender varchar(20), sendtime varchar(30), priority varchar(4),
  title varchar(200), content varchar(4000), recipients varchar(1000), attachments varchar(1000));
create table if not exists c_mail_receiver (mailno int, receiver varchar(20), status int default 0, star varchar(10) default '');

insert into c_mail (sender, sendtime, priority, title, content, recipients, attachments) values
  ('1001', '2026-12-10 09:30:00', '3', '十二月促销安排', '各门店：/n十二月促销从15日开始。', '010,1004', '促销清单.txt'),
  ('1007', '2026-12-11 14:00:00', '1', '采购到货通知', '本周到货已入库。', '010', ''),
  ('1004', '2026-12-08 08:15:00', '2', '排班表', '下周排班见附件。', '010', '排班表.txt|说明.txt');
insert into c_mail_receiver (mailno, receiver, status, star) values (1, '010', 0, ''), (1, '1004', 1, ''), (2, '010', 0, '收藏'),
  (3, '010', 1, '');

-- SMS reminders sent about a notice: one row a phone
create table if not exists message_note (messageid varchar(20), createrid varchar(20), customerid varchar(20), userid varchar(20),
  userphone varchar(30), note varchar(500), sendtime timestamp default current_timestamp);

-- report rights (an administrator needs none): report 227 lets a user publish enterprise notices
create table if not exists user_report_role (customerid varchar(20), userid varchar(20), reportid varchar(10));
insert into user_report_role values ('C0001', '010', '227');

-- the mails' attachment files (text files here)
create table if not exists c_mail_attachment (mailno int, filename varchar(200), content varchar(4000));
insert into c_mail_attachment values (1, '促销清单.txt', '感冒灵 买二送一
维生素C 第二件半价'), (3, '排班表.txt', '周一 王店长 张三
周二 吴芳'), (3, '说明.txt', '排班如需调整请联系店长。');
