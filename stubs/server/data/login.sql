-- The ERP side of the login (server.LoginPart, data/login.actions.json): the companies an ERP server
-- serves, keyed by the server address the app stores (key_server_url), and their staff accounts.
-- Passwords are kept in the form the app sends them (PrefStore.encrypt): 010 ErpPass01, 1002 Zhang8888,
-- 1001 Admin8888, 1008 Yao88888; Kn123456 for 1003 (disabled), 1004 (a new device must be checked by SMS first),
-- 1005 (in no user group), 1006 (no phone bound yet), 1007, 1009 (left, disabled). README "Accounts".
-- C0002 仁和连锁 is an H2 ERP (its status 1 is enabled, H1's 01): 301 ErpPass02, the merchant 13900139000's user,
-- who works at C0003 康宁医药连锁 too (Me's 切换企业 lists it).
create table erp_company (
  serverurl varchar(200) primary key, verifycode varchar(40), customerid varchar(20), compid varchar(20),
  compname varchar(60), servername varchar(40)
);
insert into erp_company values
  ('http://server.example:8080/service.asmx', 'KN2024', 'C0001', '01', '康宁大药房', 'KNERP'),
  ('http://sql.example:8080/service.asmx', 'KY2024', 'C0003', '03', '康宁医药连锁', 'KYERP'),
  ('http://rh.example:8080/service.asmx', 'RH2024', 'C0002', '02', '仁和连锁', 'RHERP');

create table erp_login_user (
  userid varchar(20), compid varchar(20), username varchar(40), password varchar(200), depid varchar(20),
  depname varchar(40), position varchar(40), groupid varchar(20), status varchar(4), adminflag varchar(4),
  busno varchar(20), busname varchar(40), busarea varchar(20), mobile varchar(20),
  primary key (userid, compid)
);
insert into erp_login_user values
  ('010', '01', '王店长', 'D,739&;7B>X@FB\D6ALH5J<LW]cPGHlTdjkS', 'D01', '东门店', '店长', '3', '01', '1', '1001', '东门店', 'A1', '13800138000'),
  ('1002', '01', '张三', 'IJ<3MN@7QRD;UVH?^PQH5E_L>ITPGk]TAeRX', 'D01', '东门店', '店员', '4', '01', '', '1001', '东门店', 'A1', '13600136000'),
  ('1001', '01', '张晓明', 'IJ<3MN@7QRD;UVH?1A[HN;ZL\:cP=>]TZofS', 'D02', '西湖店', '店长', '3', '01', '1', '1002', '西湖店', 'A1', '13912345678'),
  ('1008', '01', '吴芳', 'IJ<3MN@7QRD;UVH?YZLCDO_L>ITP`RNT', 'D01', '东门店', '执业药师', '4', '01', '', '1001', '东门店', 'A1', '13200132000'),
  ('1003', '01', '李四', '+6<3R+@7GW?;<QC?1KGCX@KG9IcPVH?T', 'D02', '西湖店', '店员', '4', '02', '', '1002', '西湖店', 'A1', '13500135000'),
  ('1004', '01', '赵六', '+6<3R+@7GW?;<QC?1KGCX@KG9IcPVH?T', 'D02', '西湖店', '店员', '4', '01', '', '1002', '西湖店', 'A1', '13400134000'),
  ('1005', '01', '钱七', '+6<3R+@7GW?;<QC?1KGCX@KG9IcPVH?T', 'D02', '西湖店', '店员', '', '01', '', '1002', '西湖店', 'A1', ''),
  ('1006', '01', '孙八', '+6<3R+@7GW?;<QC?1KGCX@KG9IcPVH?T', 'D02', '西湖店', '店员', '4', '01', '', '1002', '西湖店', 'A1', ''),
  ('1007', '01', '周伟', '+6<3R+@7GW?;<QC?1KGCX@KG9IcPVH?T', 'D03', '南山加盟店', '店员', '4', '01', '', '1003', '南山加盟店', 'A1', '13100131000'),
  ('1009', '01', '郑离职', '+6<3R+@7GW?;<QC?1KGCX@KG9IcPVH?T', 'D02', '西湖店', '店员', '4', '02', '', '1002', '西湖店', 'A1', '13000130000'),
  ('010', '03', '王经理', 'D,739&;7B>X@FB\D6ALH5J<LW]cPGHlTdjkS', 'D31', '连锁总部', '区域经理', '3', '01', '1', '3001', '总部店', 'B1', '13800138000'),
  ('301', '02', '李店员', '!;739&;7B>X@FB\D6ALH5J<LW]cPGHlTdjkS', 'D41', '总店', '店长', '3', '1', '', '2001', '总店', 'C1', '13900139000'),
  ('301', '03', '李店员', '!;739&;7B>X@FB\D6ALH5J<LW]cPGHlTdjkS', 'D31', '连锁总部', '店长', '3', '01', '', '3001', '总部店', 'B1', '13900139000');

create table erp_login_journal (userid varchar(20), devicetype varchar(20), logintime timestamp);
