/*
 * Base class for request commands. A subclass's toString writes the request XML. read(InputStream)
 * parses the reply into a nested map in retValue, updates the shared user from any userinfo
 * element, lets the subclass extract its fields in analyzeRetValueTree, and only then checks the
 * st status. Failure is visible through isSucceed, getErrorMsg and getErrorCode, and a non-zero
 * status also throws ErrorMsg.
 */
package com.norvavel.rendabex.apis.cmds;

import android.content.Context;
import android.util.Log;

import com.rendabex.sdk.StreamParser;
import com.rendabex.sdk.ValueParser;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.ErrorMsg;
import com.norvavel.rendabex.apis.L;
import com.norvavel.rendabex.apis.SystemConst;
import com.norvavel.rendabex.model.MessageBox;
import com.norvavel.rendabex.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public  abstract class  BaseXmlReader implements StreamParser {
	private boolean isSucceed;
	private String errorMsg;
	private String errorCode;
	private static final String STATE_SUCCESS = "0";
	protected HashMap<String, Object> retValue;
	public User user;

	public String getErrorMsg() {
		return isSucceed ? "" : errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public boolean isSucceed() {
		return isSucceed;
	}
	public void setIsSucceed(boolean isSucceed)
	{
		this.isSucceed = isSucceed;
	}
	protected abstract void analyzeRetValueTree();
	

	protected void read(Element xml) {
		retValue = addRetValue(xml);
	}
	
	/**
	 * Turns an element's children into a map. A child holding exactly one text or CDATA node
	 * becomes its string value, and any other child with content becomes a nested map through
	 * recursion. Childless elements are dropped. A repeated tag with nested content gets its DOM
	 * child index appended, so lu siblings at child indexes 1, 3 and 5 land under lu, lu3 and lu5.
	 * Repeated text-only tags keep only the last value. The method returns null when the element
	 * has no child nodes.
	 */
	private HashMap<String,Object> addRetValue(Element xml){
        if(null==xml) return null;
        HashMap<String,Object> map=null;
        NodeList list=xml.getChildNodes();
        if(list.getLength()>0){
            map=new HashMap<String,Object>();
            
            for(int i=0; i < list.getLength(); i++){
                // Text and other non-element children are skipped but still advance i, which is
                // why the suffix is the raw child index.
                if(list.item(i).getNodeType()!=Node.ELEMENT_NODE) continue;
                Element node = (Element)list.item(i);
                if(node.getChildNodes().getLength()>0){
                	short type=node.getChildNodes().item(0).getNodeType();
                    if(node.getChildNodes().getLength()==1
                            &&(type==Node.TEXT_NODE||type==Node.CDATA_SECTION_NODE)){
                        map.put(node.getNodeName(), node.getChildNodes().item(0).getNodeValue());
                    }else{
                        if(map.containsKey(node.getTagName())){
                            map.put(node.getTagName()+i, addRetValue(node));
                        }else{
                            map.put(node.getTagName(), addRetValue(node));
                        }
                    }
                }

            }
        }
        
        if(map!=null)
        {
           L.log(map.toString());
        }

        return map;
    }
	
	@Override
	public  void read(InputStream inputStream) throws ErrorMsg {
		// Reset to true so a reused reader does not keep an earlier failure. Only the status check
		// or a parse error clears it.
		isSucceed = true;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Entity references are left unexpanded in the parsed tree.
		dbf.setExpandEntityReferences(false);
		Document doc;
		try {
			doc = dbf.newDocumentBuilder().parse(inputStream);
			Element root = doc.getDocumentElement();
			NodeList stateNodes = root.getElementsByTagName("st");
			this.read(root);
			readUserInfo(retValue);
			// analyzeRetValueTree runs before the status check, so it also sees failure replies. A
			// NullPointerException from a missing tag is logged and ignored, which can leave the
			// subclass fields partly set.
			try{
				analyzeRetValueTree();
			}catch(NullPointerException e){
				Log.w("no request tag", e.toString());
			}
			// Status 0 means success, and a reply without st also counts as success. Otherwise
			// msginfo supplies the message and msg the code, and the thrown ErrorMsg carries the
			// message or, when there is none, the code after a fixed prefix.
			if (stateNodes.getLength() > 0 && !STATE_SUCCESS.equals(stateNodes.item(0).getChildNodes().item(0).getNodeValue() )) {
				isSucceed = false;
				NodeList msgNodes = root.getElementsByTagName("msginfo");
				if (null != msgNodes && msgNodes.getLength() > 0) {
					errorMsg = msgNodes.item(0).getChildNodes().item(0).getNodeValue();
				}
				msgNodes = root.getElementsByTagName("msg");
				if (null != msgNodes && msgNodes.getLength() > 0) {
					errorCode = msgNodes.item(0).getChildNodes().item(0).getNodeValue();
				}
				throw new ErrorMsg(null == errorMsg ? "错误代码:" + errorCode : errorMsg);
			}
		} catch (ParserConfigurationException e) {
			isSucceed = false;
			e.printStackTrace();
		} catch (SAXException e) {
			isSucceed = false;
			e.printStackTrace();
		} catch (IOException e) {
			isSucceed = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the userinfo fields into user, creating it if needed, and sets it as Apis.MYSELF so
	 * the rest of the program sees the same object. Numbers fall back to 0 and strings to empty. A
	 * blank name becomes DEFAULT_USERNAME, so the name is always written to preferences, while the
	 * mobile is written only when it is non-blank.
	 */
	private void readUserInfo(HashMap<String,Object> map){
		if(map!=null&&map.size()>0&&map.containsKey("userinfo")){
			HashMap<String,Object> info=(HashMap<String,Object>)map.get("userinfo");
			
			if(user==null) user=new User();
			Apis.MYSELF=user;
			
			user.name=ValueParser.toStringOrDefault(info.get("un"), "");
			if(user.name.trim().length()==0)
				user.name=SystemConst.DEFAULT_USERNAME;
			user.mobile=ValueParser.toStringOrDefault(info.get("um"), "");
			user.level=ValueParser.toInt(info.get("ug"),0);
			user.score=ValueParser.toInt(info.get("ufg"),0);
			user.phone=ValueParser.toStringOrDefault(info.get("ub"), "");
			
			user.sex=ValueParser.toStringOrDefault(info.get("us") , "");
			user.userId=ValueParser.toStringOrDefault(info.get("ua"), "");
			user.totalScore=ValueParser.toStringOrDefault(info.get("ule"), "");
			user.levelName=ValueParser.toStringOrDefault(info.get("ulen"), "");
			user.company=ValueParser.toStringOrDefault(info.get("upl"), "");
			user.school=ValueParser.toStringOrDefault(info.get("ut"), "");
			user.overseas=ValueParser.toStringOrDefault(info.get("uiso"), "");
			user.qq=ValueParser.toStringOrDefault(info.get("uqq"), "");
			user.avatar=ValueParser.toStringOrDefault(info.get("uadd"), "");
			user.winCount=ValueParser.toInt(info.get("usp"),0);
			user.loseCount=ValueParser.toInt(info.get("ubp"),0);
			
			// The messages in vp are added to the hall service's shared MessageBox on every reply
			// that has userinfo.
			MessageBox msgbox=Apis.getInstance().getGamehallService().getMessages();
			msgbox.addFromString(ValueParser.toStringOrDefault(info.get("vp"), ""));
			
			if(user.name.trim().length()>0){
				Apis.getInstance().getContext().getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE)
				.edit().putString(SystemConst.PREF_NAME, user.name).commit();
			}
			if(user.mobile.trim().length()>0){
				Apis.getInstance().getContext().getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE)
				.edit().putString(SystemConst.PREF_MOBILE, user.mobile).commit();
			}
		}
	}
}
