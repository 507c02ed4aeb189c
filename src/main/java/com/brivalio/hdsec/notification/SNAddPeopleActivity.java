/*
 * Shows a grid of the distinct positions in the local c_user table, each with a count of chosen
 * people, and lets the user pick people per position, select everyone, or clear everything, then
 * returns the result to the caller. listAdater holds one map per position with "position" and
 * "num", and mapChoisePeople holds, under the same grid index, the filter string of quoted codes
 * for that position. Tapping a cell opens AddressSignActivity with the cell index as request code,
 * and onActivityResult writes the returned count and filter back under that index. The commit
 * button sends back the total, a "position(n)、…" summary and the JSON of mapChoisePeople with
 * result code 10.
 */
package com.brivalio.hdsec.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.breach.adapter.CommonAdapter;
import com.brivalio.hdsec.breach.adapter.CommonViewHolder;
import com.brivalio.hdsec.sign.AddressSignActivity;
import com.brivalio.hdsec.utils.DBUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyLog;
import com.brivalio.hdsec.utils.Util;
import com.brivalio.main.addresslist.dao.SignDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/***********************
 * 添加参会人员
 * <点击职位进入人员选择页面,根据职位获取具体人员(本地sqlite数据库)>
 ***********************/
public class SNAddPeopleActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	GridView gv;
	TextView allmeetingPeople;/*总人数*/
	TextView choiseTv;/*发送对象 全选,全不选*/
	CommonAdapter<Map<String,String>> adapter;
	List<Map<String,String>> listAdater=new ArrayList<Map<String,String>>();	//人员职位数据
	Map<String,List<List<String>>> mapList=new HashMap<String, List<List<String>>>();	//对应职位的人员信息
	/**
	 * Keyed by the grid index of a position, so the order of listAdater must not change while the
	 * screen is open; each value is a run of quoted, comma-ended codes such as "'A01','B02',", or
	 * "" when nothing is chosen for that position.
	 */
	Map<Integer,String> mapChoisePeople=new HashMap<Integer, String>();
	/**
	 * True means the next tap on choiseTv selects everyone; false means it clears everything.
	 */
	boolean btnChoiseText=true;
	
	/**
	 * Rows from the select-all query, where index 3 is the position name and index 4 the
	 * organisation code column.
	 */
	List<List<String>> allBusnoList=new ArrayList<List<String>>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_addpeople_activity);
        setTitleText("发送消息");
        // The caller's total only fills the first label; later labels are recomputed from the
        // rows.
        int total=getIntent().getIntExtra("total", 0);
        allmeetingPeople=(TextView) findViewById(R.id.allmeetingPeople);
        choiseTv=(TextView) findViewById(R.id.choiseTv);
        choiseTv.setOnClickListener(this);
        allmeetingPeople.setText("已选择参会人员("+total+")人");
		findViewById(R.id.commitBtn).setOnClickListener(this);
        gv = (GridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(this);
        
        // Must run before the adapter is built, because initData replaces listAdater with a new
        // list that the adapter has to wrap.
        initData();	//获取职位和其对应的人数
		
		//设置Adapter
        adapter = new CommonAdapter<Map<String,String>>(this, listAdater, R.layout.sign_releasemeeting_activity_item) {
			@Override
			public void convert(CommonViewHolder helper, Map<String, String> item, int position) {
				helper.setText(R.id.text, item.get("position"));
				helper.setText(R.id.num, "("+item.get("num")+")");
			}
        };
        gv.setAdapter(adapter);
    }
	
	private void initData() {
		//获取职位
		String sql="select distinct position from c_user";
		// Each returned map carries the "position" column; "num" is added to it below.
		listAdater=SignDao.getInstance().getSql(sql);
		
		boolean haveChoise=getIntent().getBooleanExtra("haveChoise", false);
		int index=0;//职位序号
		for(Map<String,String> map:listAdater){
			// Every row starts at "0" with an empty filter, so parseInt in onClick and
			// setAllmeetingPeople finds a number and onItemClick passes "" rather than a missing
			// entry.
			map.put("num", "0");
			mapChoisePeople.put(index, "");
			index++;
		}
		
		//如果有已经选择人员
		if(haveChoise){
			// Restores counts from the earlier summary, e.g. "店长(3)、店员(5)" gives 店长 the count "3".
			// The position must be followed directly by "(" to match a row.
			String[] arry=getIntent().getStringExtra("choiseTxt").split("、");
			for(String s:arry){
				for(Map<String,String> m:listAdater){
					if(m.get("position")!=null && !m.get("position").equals("")){
						if(s.startsWith(m.get("position")+"(")){
			    			String num=StringUtils.substringBetween(s, "(", ")");
							m.put("num", num);
						}
					}
				}
			}
			String jsonString=getIntent().getStringExtra("mapChoisePeople");
			// Replaces the blank filters with the ones the caller saved from an earlier commit;
			// the saved keys are grid indexes, so they only line up if the position order is the
			// same as before.
			mapChoisePeople=(Map<Integer, String>) Util.str2T(jsonString,new TypeToken<Map<Integer, String>>(){}.getType());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commitBtn:
			Intent data=new Intent();
			int total=0;
			StringBuffer sb=new StringBuffer();
			for(Map<String,String> m:listAdater){
				// Every "num" must be a decimal string, which holds for the values set in this
				// class.
				int num=Integer.parseInt(m.get("num"));
				if(num>0){
					// For rows 店长 = 3 and 店员 = 0 this appends only "店长(3)、", and the total becomes
					// 3.
					sb.append(m.get("position")).append("(").append(num).append(")").append("、");
				}
				total+=num;
			}
			if(!sb.toString().equals("")){
				// Removes the trailing "、", giving "店长(3)"; this only runs when at least one
				// position has a nonzero count.
				sb.delete(sb.length()-1, sb.length());
				/*筛选条件*/
				String contition = "";
				Iterator iter = mapChoisePeople.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					MyLog.e(getClass(),"key:"+entry.getKey()+" \t val:"+entry.getValue());
					contition+=entry.getValue();
				}
			}
			
			
			/** 回传参数 */
			data.putExtra("total", total);/*总人数*/
			data.putExtra("detail", sb.toString());/*发送对象描述*/
			// Written in the same JSON form that initData reads back from the "mapChoisePeople"
			// extra.
			data.putExtra("busnoMapList", new Gson().toJson(mapChoisePeople));
			setResult(10, data);
			finish();
			break;
		case R.id.choiseTv:/*全选 \全不选*/
			showLoading();
			// The listener is removed while the queries run so a second tap cannot re-enter, and
			// it is restored at the end of this case.
			choiseTv.setOnClickListener(null);
			
			if(btnChoiseText){
				choiseTv.setText("全不选");
				btnChoiseText=false;
				
				/*****************开始全选******************/
				String customerid=LocalStorageUtils.getInstance().get("key_customerid");
				mapList.clear();
				
				
				/*获取参会人员总数*/
				String totalPeopleSql="select  count(distinct a.userid)  from c_user a ";
				// The count is read as the text between the first pair of double quotes in the
				// cached result string.
				String totalPeopleResult=DBUtils.getCache(this, customerid, totalPeopleSql);
				allmeetingPeople.setText("已选择参会人员("+StringUtils.substringBetween(totalPeopleResult,"\"", "\"")+")人");
				
				/*根据职位分别获取参会人员*/
				String positionCountSql="  select  case ifnull(a.position,'其他') when '' then '其他' else ifnull(a.position,'其他') end  ,count(distinct a.userid)  from c_user a group by position  ";
				String positionCountResult=DBUtils.getCache(this, customerid, positionCountSql);
				List<List<String>> positionCountList=(List<List<String>>) Util.str2T(positionCountResult,new TypeToken<List<List<String>>>(){}.getType());
				for(Map<String,String> mapAdapter:listAdater){
					for(List<String> l:positionCountList){
						// A row from the distinct-position query with a null position matches nothing.
						if(StringUtils.equals(mapAdapter.get("position"), l.get(0))){
							mapAdapter.put("num", l.get(1));
						}
					}
				}
				adapter.notifyDataSetChanged();
				
				/*构造筛选条件,对应机构id*/
				String allBusnoSql=" "+"\n"
						+"select "+"\n"
						+"a.tel as mobileNo, a.userid as userId,a.username as userName,  "+"\n"
						+"case ifnull(a.position,'其他') when '' then '其他' else ifnull(a.position,'其他') end as positionName ,"+"\n"
						+" case ifnull(b.org_tran_code,'未对应机构') when '' then '未对应机构' else ifnull(b.org_tran_code,'未对应机构') end position,a.subname as enName "+"\n"
						+" from c_user a  left join c_user_org b  on  a.userid=b.userid  group by a.userid,a.username,position  ";
				String allBusnoResult=DBUtils.getCache(this, customerid, allBusnoSql);
				allBusnoList=(List<List<String>>) Util.str2T(allBusnoResult,new TypeToken<List<List<String>>>(){}.getType());
				
				int index=0;
				for(Map<String,String> map:listAdater){
					String position=map.get("position");
					String contition="";
					for(List<String> l:allBusnoList){
						// Matches on the position name in index 3, so only people of this grid row
						// go into its filter.
						if(StringUtils.equals(position, l.get(3))){
							// For codes " A01" and "B02" this builds "'A01','B02',"; trim strips
							// the spaces around each code.
							contition+="'"+StringUtils.trim(l.get(4))+"',";
						}
					}
					mapChoisePeople.put(index, contition);
					index++;
				}
			}else{
				choiseTv.setText("全选");
				btnChoiseText=true;
				
				for(Map<String,String> map:listAdater){
					map.put("num", "0");
				}
				
				/*筛选条件*/
				for(Map.Entry<Integer, String> m:mapChoisePeople.entrySet()){
					// Values are blanked in place, so every grid index keeps its key.
					m.setValue("");
				}
				
				allmeetingPeople.setText("已选择参会人员(0)人");
			}
			adapter.notifyDataSetChanged();
			dismissLoading();
			choiseTv.setOnClickListener(this);
			break;
		}
	}
	
	/**
	 * Recomputes the label by summing "num" over all rows, e.g. 3 + 0 + 2 shows 5.
	 */
	private void setAllmeetingPeople() {
		int total=0;
		for(Map<String,String> map:listAdater){
			int num=Integer.parseInt(map.get("num"));
			total+=num;
		}
		allmeetingPeople.setText("已选择参会人员("+total+")人");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		Intent intent=new Intent(this,AddressSignActivity.class);		//进入人员选择页面
		String positonName=listAdater.get(position).get("position");
		intent.putExtra("position", positonName);
		String str = mapChoisePeople.get(position);
		intent.putExtra("contition",str);
		// The grid index is the request code, so onActivityResult uses it to find the row to
		// update.
		startActivityForResult(intent, position);
	}
	
	/**<获取回传数据,requestCode为当前点击项>*/
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Data is null when the picker closes without setting a result, and then nothing changes.
	    if(data==null){
	    	return ;
	    }
	    switch(resultCode){
		    case 1://更新人数
		    	String str=data.getStringExtra("data");
		    	String c=data.getStringExtra("contition");
		    	// The filter is stored before the count is checked, so an empty choice still
		    	// replaces the old filter.
		    	mapChoisePeople.put(requestCode, c);
		    	// "[]" is an empty list, so the count for that position drops to 0.
		    	if(str.equals("[]")){
		    		listAdater.get(requestCode).put("num", "0");
		    	}else{
					List<Map<String,String>> listmap=(List<Map<String, String>>) Util.str2T(str,new TypeToken<List<Map<String,String>>>(){}.getType());
					Map<String,String> m=listAdater.get(requestCode);
		    		// The count comes from the "count" key of the first map in the returned list.
		    		m.put("num", listmap.get(0).get("count"));
		    	}
		    	adapter.notifyDataSetChanged();
		    	setAllmeetingPeople();
	    	break;
	    	default:
	    		break;
	    }
	}
	
}
