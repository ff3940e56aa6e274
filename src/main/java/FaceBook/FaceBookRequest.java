package FaceBook;

/**
 * Immutable value holding one app request parsed from the "me/apprequests" response: the sender's
 * name and the request's own id, which deleteRequest expects.
 */
public class FaceBookRequest {
	
	private String name;   	  
	private String id; 
	/**
	 * Neither argument is checked here, so either getter can give null.
	 */
	public FaceBookRequest(String name,String id){
		this.name=name;
		this.id=id;
	}
	public String getName(){
		return name;
	}
	public String getId(){
		return id;
	}
}
