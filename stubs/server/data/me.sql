-- "me" part: the ERP's administrator accounts (the role settings' first entry), read by the SQL action loginForGetAdminList.
create table erp_admin_user (userid varchar(20) primary key, username varchar(40), mobileno varchar(20));
insert into erp_admin_user values ('1001', '张晓明', '13912345678');
insert into erp_admin_user values ('010', '王店长', '13800138000');
insert into erp_admin_user values ('1002', '张三', '13600136000');
