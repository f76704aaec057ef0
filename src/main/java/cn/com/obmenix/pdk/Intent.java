package cn.com.obmenix.pdk;

/**
 * Intent Actions Reference.
 */
public class Intent {
	
	/**
	 * Broadcast Action: sent from Pstore when the user has logged in successfully.
	 */
	public static final String ACTION_LOGIN_SUCCEED = "obmenix.pstore.intent.action.LOGIN_SUCCEED";
	
	/**
	 * Broadcast Action: This intent is sent from Pstore when the user want to exit Pstore.
	 */
	public static final String ACTION_PSTORE_EXIT = "obmenix.pstore.intent.action.EXIT";
	
	/**
	 * Broadcast Action: This intent is sent from Pstore to callback to 
	 * feedback result for push method.
	 */
	public static final String ACTION_PSTORE_PUSH_RESULT = "obmenix.pstore.intent.action.PSTORE_PUSH_RESULT";
	
	/**
	 * Broadcast Action: This intent is sent from Pstore to callback to 
	 * feedback result for shareDataCommit method.
	 */
	public static final String ACTION_PSTORE_SHARE_DATA_COMMIT_RESULT = "obmenix.pstore.intent.action.PSTORE_SHARE_DATA_COMMIT_RESULT";
	
	/**
	 * Broadcast Action: This intent is sent from Pstore to callback to 
	 * feedback result for shareDataQuery method.
	 */
	public static final String ACTION_PSTORE_SHARE_DATA_QUERY_RESULT = "obmenix.pstore.intent.action.PSTORE_SHARE_DATA_QUERY_RESULT";


}
