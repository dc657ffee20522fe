/*
 * Builds the shared request parameters for the data layer's request manager and signs them.
 * getCommonParams(params) starts from the device and game fields plus the platform marker, then
 * merges the caller's values over them. It then signs the merged map and stores the digest under
 * "sign".
 */
package com.belvazo.base;

import android.content.Context;

import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.MD5Util;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.utils.ZipString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class BaseRequestManager extends com.belvazo.data.request.BaseRequestManager {
	public BaseRequestManager(Context context) {
		super(context);
	}

	/**
	 * 获取公共参数
	 */
	@Override
	protected Map<String,String> getCommonParams() {
		String gid = MultiSDKUtils.getGID(mContext);
		String pid = MultiSDKUtils.getPID(mContext);
		String refer = MultiSDKUtils.getRefer(mContext);
		String version = getVersionName(mContext);//游戏版本
		String sversion = "3.5.9";//sdk版本
		String dev = MultiSDKUtils.getDevID(mContext);
		String time = ""+(System.currentTimeMillis()/1000);
		Map<String,String> map = new HashMap<String, String>();
		map.put("gid", gid);
		map.put("pid", pid);
		map.put("refer", refer);
		map.put("version", version);
		map.put("sversion", sversion);
		map.put("dev", dev);
		map.put("time", time);
		// isActiveBefore returns false here, so scut is added on every call unless a subclass
		// overrides it.
		if (!isActiveBefore()){
			map.put("scut", MultiSDKUtils.getCodeOfLogin(mContext));//activation
		}
		map.put("gwversion" , "1.6.3");
		return map;
	}
	/**
	 * 获取公共参数
	 */
	private Map<String,String> getCommonParamsEx(){
		Map<String,String> map = getCommonParams();
		map.put("from", "android");

		return map;
	}

	@Override
	protected String sign(Map<String, String> map) {
		//treemap 会以key值升序排列
		Map<String,String> treeMap = new TreeMap<String, String>(map);
		// Pairs are joined as key=value with no separator, in ascending key order, e.g.
		// {time=1700, gid=7} gives "gid=7time=1700".
		StringBuilder signBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>>entries =  treeMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			signBuilder.append(entry.getKey()).append("=")
					.append(entry.getValue());
		}
		LogUtil.i("common sgin: signStr :"+signBuilder);
		// The decoded app key is appended after the log line, so it is hashed but not logged; the
		// MD5 hex is then lowercased.
		signBuilder.append(ZipString.zipString2Json(MultiSDKUtils.getKey(mContext)));
		return MD5Util.Md5(signBuilder.toString()).toLowerCase();

	}

	@Override
	protected Map<String, String> getCommonParams(Map<String, String> params) {
		Map<String,String> map = getCommonParamsEx();
		if (params!=null){
			// Caller values replace common ones with the same key; null params leaves just the
			// common set.
			map.putAll(params);
		}
		signEx(map);
		return map;
	}

	private void signEx(Map<String, String> commonMap) {
		// Signing runs before "sign" is put, so the digest never covers its own field.
		String sign = sign(commonMap);
		commonMap.put("sign" , sign);
	}
	public boolean isActiveBefore(){
		return false;
	}
}
