/*
 * Holds one game session's configuration and credentials, set through setters and read back
 * through getters. Most state lives in each instance. The pk_* carrier port and command fields are
 * static, though, so every Game shares them, and a setter called on one instance changes what the
 * static getters return for all. Some setters write the same field under a second name.
 */
package com.norvavel.rendabex.model;

import com.norvavel.rendabex.apis.Apis;

public class Game {
    private String appId;
    private String channel;
    private String subscriberId;
    private String sdkVersionCode;
    private String deviceId;
    private String imeiCode;// IMEI
    private String gameName;
    
    public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	private String apkName;
    private String macAddress;
    private String userId;
    /**
     * Copies Apis.mFreeCount when the instance is created. Later changes to that value do not
     * reach an existing Game.
     */
    private int freeCount = Apis.mFreeCount;
    private String token;
    private String secret;
    /**
     * mode, status and level each start as the string "2" until a setter replaces them.
     */
    private String mode = "2";
    private String status = "2";
    private String level = "2";
    
    /**
     * These fields are public and static, so they are shared across all instances and can be
     * assigned directly. The instance setters here cover only the ct and cu port and command. The
     * cm fields and all three name fields have no setter in this class.
     */
    public static String pk_cm_port;
    public static String pk_cm_cmd;
    public static String pk_cm_name;
    public static String pk_cu_port;
    public static String pk_cu_cmd;
    public static String pk_cu_name;
    public static String pk_ct_port;
    public static String pk_ct_cmd;
    public static String pk_ct_name;
    
    private String sessionKey;
    private String ticket;
    private String nonce;
    private String signature;
    
    /**
     * This instance getter reads a static field, so the result is the same on every Game.
     */
    public String getPkCmPort() {
		return pk_cm_port;
	}

	public String getPkCmCmd() {
		return pk_cm_cmd;
	}

	public String getPkCuPort() {
		return pk_cu_port;
	}

	public String getPkCuCmd() {
		return pk_cu_cmd;
	}

	public String getPkCtPort() {
		return pk_ct_port;
	}

	public String getPkCtCmd() {
		return pk_ct_cmd;
	}

	/**
	 * token and secret are also written by setSValue and setCValue, so whichever setter of each
	 * pair ran last decides the value.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getToken() {
		return this.token;
	}

	public String getSecret() {
		return this.secret;
	}

	public void setSessionKey(String mSessionKey) {
		this.sessionKey = mSessionKey;
	}

	public void setTicket(String mTicket) {
		this.ticket = mTicket;
	}

	public String getSessionKey() {
		return this.sessionKey;
	}

	public String getTicket() {
		return this.ticket;
	}
	
	public void setNonce(String mNonce) {
		this.nonce = mNonce;
	}

	public void setSignature(String mSignature) {
		this.signature = mSignature;
	}

	public String getNonce() {
		return this.nonce;
	}

	public String getSignature() {
		return this.signature;
	}
    
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    /**
     * deviceId and imeiCode are separate fields. setDeviceId and setImei never affect each other,
     * and getImei returns imeiCode.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setImei(String imei) {
        this.imeiCode = imei;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getImei() {
        return imeiCode;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	private String activateMsgPort;
	private String activateMsgContent;
	private String mdoPort;
	private String mdoCommand;
	private int messageCount;
	private String messageSet;
	private int activityCount;
	private String activitySet;

	/**
	 * Alias of setToken that writes the same field, so getToken returns the value from whichever
	 * of the two was called last.
	 */
	public void setSValue(String s) {
		this.token = s;
	}

	/**
	 * Alias of setSecret that writes the same field, with the same last-call-wins rule.
	 */
	public void setCValue(String c) {
		this.secret = c;
	}

	public void setActivateMsgPort(String port) {
		this.activateMsgPort = port;
	}

	public void setActivateMsgContent(String content) {
		this.activateMsgContent = content;
	}

	public void setMdoPort(String port) {
		this.mdoPort = port;
	}

	public void setMdoCommand(String command) {
		this.mdoCommand = command;
	}

	/**
	 * Writes the static pk_ct_port, so the change shows through getPkCtPort on every instance.
	 */
	public void setCtPort(String port) {
		pk_ct_port = port;
	}

	public void setCtCommand(String command) {
		pk_ct_cmd = command;
	}

	/**
	 * The Un setters write the static pk_cu fields, which are read back by getPkCuPort and
	 * getPkCuCmd.
	 */
	public void setUnPort(String port) {
		pk_cu_port = port;
	}

	public void setUnCommand(String command) {
		pk_cu_cmd = command;
	}

	public void setMessageCount(int count) {
		this.messageCount = count;
	}

	public void setMessageSet(String set) {
		this.messageSet = set;
	}

	public void setActivityCount(int count) {
		this.activityCount = count;
	}

	public void setActivitySet(String set) {
		this.activitySet = set;
	}
}
