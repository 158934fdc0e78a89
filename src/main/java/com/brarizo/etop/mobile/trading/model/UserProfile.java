package com.brarizo.etop.mobile.trading.model;

import com.brarizo.etop.mobile.core.model.Model;

public final class UserProfile extends Model {

	private static final long serialVersionUID = 309177931626178221L;
	/***** List of Fields *****/
	// STRING	USERID
	public static final int C_USERID = 0;
	// STRING	PROFILEID
	public static final int C_PROFILEID = 1;
	// STRING	MENUID
	public static final int C_MENUID = 2;
	// STRING	ISALLOWED
	public static final int C_ISALLOWED = 3;

	/***** End of List of Fields *****/
	public static final int CIDN_NUMBEROFFIELDS = 4;

	// --------------------------------
	// Constructor.

	public UserProfile() {
		super(CIDN_NUMBEROFFIELDS);
	}

	public UserProfile(String s) {
		super(CIDN_NUMBEROFFIELDS, s);
	}

	// --------------------------------

	protected void convertType() {
	}

	/***** Public Methods ****/
	/**
	 * Property UserId type String
	 * 
	 * @return User ID
	 */
	public String getUserId() {
		return (String) getData(C_USERID);
	}

	public void setUserId(String userID) {
		setData(userID, C_USERID);
	}

	/**
	 * Property ProfileId type String
	 * 
	 * @return Profile ID
	 */
	public String getProfileId() {
		return (String) getData(C_PROFILEID);

	}

	public void setProfileId(String profileID) {
		setData(profileID, C_PROFILEID);
	}

	/**
	 * Property MenuId type String
	 * 
	 * @return MenuId
	 */
	public String getMenuId() {
		return (String) getData(C_MENUID);
	}

	public void setMenuId(String menuId) {
		setData(menuId, C_MENUID);
	}
	
	public boolean isAllowed(){
		return getData(C_ISALLOWED).equals("1");
	}

	public String getIsAllowed() {
		return (String) getData(C_ISALLOWED);
	}

	public void setIsAllowed(String value) {
		setData(value, C_ISALLOWED);
	}
	
	@Override
	public boolean equals(Object o){
		UserProfile c = (UserProfile)o;
		return getUserId().equals(c.getUserId()) && getMenuId().equals(c.getMenuId());
	}
}
