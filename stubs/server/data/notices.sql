-- The company notices of the message hub (server.ChatPart, /app/companyMessage/*): kept in the one store of notices,
-- contacts.sql's message_notice and message_notice_user (what 企业通知 publishes reaches the hub); a recipient who
-- deleted a notice from the hub no longer sees it there (deleted '1').
alter table message_notice_user add column if not exists deleted varchar(4) default '0';
insert into message_notice (id, customerid, createrid, headline, content, templatetype, status, type, createtime) values
  (9001, 'C0001', '1001', '元旦值班安排', '元旦期间各门店照常营业，值班表请到群文件查看。', '1000', '0', '1', '2026-12-12 09:30:15.250'),
  (9002, 'C0001', '1001', '冬季感冒药陈列', '请各门店于本周内完成感冒药品专区陈列。', '1000', '0', '1', '2026-12-10 15:02:40.100'),
  (9003, 'C0001', '010', '十一月销售排名', '十一月销售排名已公布，东门店位列第一。', '1000', '0', '1', '2026-12-01 08:00:00.000'),
  (9004, 'C0001', '010', '盘点通知', '西湖店本周六晚闭店盘点。', '1000', '0', '1', '2026-12-11 17:45:00.000');
insert into message_notice_user (messageid, userid, username, userphone, hasread) values
  (9001, '010', '王店长', '13800138000', '0'), (9001, '1008', '吴芳', '13200132000', '0'), (9001, '1001', '张晓明', '13912345678', '0'),
  (9002, '010', '王店长', '13800138000', '0'),
  (9003, '010', '王店长', '13800138000', '1'), (9003, '1008', '吴芳', '13200132000', '0'), (9003, '1001', '张晓明', '13912345678', '1'),
  (9004, '1008', '吴芳', '13200132000', '0');
-- new notices are numbered after these (the newest is the largest id)
alter table message_notice alter column id restart with 9005;
