/*
 * Player record carried in PlayerResponse.Players and filled by Gson, which maps each public field
 * to the JSON key with the same name, spelling included. Nested PlayerDetail and FunFact lists
 * stay null when their keys are absent.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Player{
    public int Id;
    public String Initials;
    public String FirstName;
    public String MiddleName;
    public String LastName;
    public String DisplayName;
    public String Name;
    public String Type;
    public String DOB;
    public String Bio;
    public String Height;
    public String BirthPlace;
    public String DidyouKnow;
    public String BowlingType;
    /**
     * Bowling type, bowling hand and batting hand each arrive both as text and as a numeric id.
     */
    public int BowlingTypeId;
    public int TeamId;
    public String BowlingHand;
    public int BowlingHandId;
    public String BattingHand;
    public int BattingHandId;
    public boolean IsWicketKeeper;
    public boolean IsCaptain;
    public boolean IsTwelthMan;
    public String ImageUrl;
    public String TeamPlayerImageUrl;
    public List<PlayerDetail> PlayerDetails;
    public boolean IsManOfTheMatch;
    public boolean IsManOfTheSeries;
    public int ManOfTheSeriesOrder;
    public int ManOfTheMatchOrder;
    public int Order;
    public List<FunFact> FunFacts;
}
