/*
 * Immutable record of one friend entry. The constructor sets the name, id, score and installed
 * flag once, and the getters read them back.
 */
package FaceBook;

public class FaceBookFriend {
	
	private String name;   	  
	private String id; 
	private int score;
	private boolean installed;
	public FaceBookFriend(String name,String id,int score,boolean installed){
		this.name=name;
		this.id=id;
		this.score=score;
		this.installed=installed;
	}
	public String getName(){
		return name;
	}
	public String getId(){
		return id;
	}
	public int getScore(){
		return score;
	}
	public boolean getInstalled(){
		return installed;
	}
}
