select rtrim(userid), org_tran_code, status, stamp from c_user_org where status = 1
