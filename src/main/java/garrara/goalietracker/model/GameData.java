/*
 * Holds one row of the game table so it can be passed between screens and TrackerDBAdapter. The
 * two player fields store player row IDs, not player objects. The date, description and title are
 * kept as plain strings, and every field can be changed after construction through its setter.
 */
package garrara.goalietracker.model;

/**
 * 
 * Object to represent the game data persisted into the database. This object is used
 * to move the data between the UI and the database.
 * 
 */
public class GameData {
	
	private long gameID;
	/**
	 * A _id from the player table; the constructor's homePlayer and awayPlayer arguments are
	 * stored here unchanged.
	 */
	private long homePlayerID; 
	private long awayPlayerID;
	private String gameDate;
	private String gameDescription;
	private String gameTitle;
	
		
	public GameData(long gameID, long homePlayer, long awayPlayer,
					String gameDate, String gameDescription, String gameTitle) {
		super();
		this.gameID = gameID;
		this.homePlayerID = homePlayer;
		this.awayPlayerID = awayPlayer;
		this.gameDate = gameDate;
		this.gameDescription = gameDescription;
		this.gameTitle = gameTitle;
	}
	
	/**
	 * For a game that has no row ID yet: gameID starts at -1 and can be set later with setGameID.
	 */
	public GameData(long homePlayer, long awayPlayer,
			String gameDate, String gameDescription, String gameTitle) {
		super();
		this.gameID = -1;
		this.homePlayerID = homePlayer;
		this.awayPlayerID = awayPlayer;
		this.gameDate = gameDate;
		this.gameDescription = gameDescription;
		this.gameTitle = gameTitle;
	}
	
	public long getGameID() {
		return gameID;
	}
	public void setGameID(long gameID) {
		this.gameID = gameID;
	}
	public long getHomePlayerID() {
		return homePlayerID;
	}
	public void setHomePlayerID(long homePlayer) {
		this.homePlayerID = homePlayer;
	}
	public long getAwayPlayerID() {
		return awayPlayerID;
	}
	public void setAwayPlayerID(long awayPlayer) {
		this.awayPlayerID = awayPlayer;
	}
	public String getGameDate() {
		return gameDate;
	}
	public void setGameDate(String gameDate) {
		this.gameDate = gameDate;
	}
	public String getGameDescription() {
		return gameDescription;
	}
	public void setGameDescription(String gameDescription) {
		this.gameDescription = gameDescription;
	}
	public String getGameTitle() {
		return gameTitle;
	}
	public void setGameTitle(String gameTitle) {
		this.gameTitle = gameTitle;
	}
	
	
	

}
