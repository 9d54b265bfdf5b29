/*
 * Keeps a ten-entry high score table in a private app file, as properties keyed "1" to "10" with
 * values "score|name". The constructor loads the file. If the read fails, or any entry is missing
 * or has no '|', it resets every rank to "0|---" and writes the file back. findRank finds the
 * first rank the new score beats, and addScore uses that rank to shift lower entries down, store
 * the new one and save.
 */
package au.syvedor.traintrackslite;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public class HighScoreTable {
	private Properties scores;
	private BaseGameActivity activity;
	private String playerName;
	
	public HighScoreTable(BaseGameActivity aActivity){
		
		activity = aActivity;
		
		scores = new Properties();
		try (FileInputStream in = activity.getApplicationContext().openFileInput("HighScores.properties")) {
		scores.load(in);	
		}
		catch (Exception e){
			scores.setProperty("1", "0|---");
			scores.setProperty("2", "0|---");
			scores.setProperty("3", "0|---");
			scores.setProperty("4", "0|---");
			scores.setProperty("5", "0|---");
			scores.setProperty("6", "0|---");
			scores.setProperty("7", "0|---");
			scores.setProperty("8", "0|---");
			scores.setProperty("9", "0|---");
			scores.setProperty("10", "0|---");
			
			saveScores(activity);
		}
		boolean invalid = false;
		String s;
		
		for (int i = 1; i <= 10; i++){
			s = scores.getProperty(""+i);
			if (s == null)
				invalid = true;
			else if (s.indexOf("|") == -1)
				invalid = true;
		}
		if (invalid){
			scores.setProperty("1", "0|---");
			scores.setProperty("2", "0|---");
			scores.setProperty("3", "0|---");
			scores.setProperty("4", "0|---");
			scores.setProperty("5", "0|---");
			scores.setProperty("6", "0|---");
			scores.setProperty("7", "0|---");
			scores.setProperty("8", "0|---");
			scores.setProperty("9", "0|---");
			scores.setProperty("10", "0|---");
			saveScores(activity);
		}		
		
	}
	public void setPlayerName(String aPlayer){
		playerName = aPlayer;
	}
	public String getPlayerName(){
		return playerName;
	}
	/**
	 * Returns the first rank from 1 to 10 whose stored score aScore strictly exceeds, or -1 when
	 * there is none. A tie does not outrank, so 50 against a stored 50 moves on to the next rank.
	 */
	public int findRank(int aScore){
		String s;
		for (int i = 1; i <= 10; i++){
			s = scores.getProperty(""+i);
			if (s != null){
				if (s.indexOf("|") > 0)
					
					if (aScore > Integer.parseInt(s.substring(0, s.indexOf("|"))))
						return i;
			}
		}
		return -1;
	}
	public void addScore(int aScore, String aName){
		int rank = findRank(aScore);
		// A score that ranks nowhere leaves the table as it is.
		if (rank == -1)
			return;
		
		// Copies from the bottom up so that each entry is moved before it is overwritten, and the
		// old rank 10 is dropped. For example, with rank 3 the loop copies 9 to 10, then 8 to 9,
		// and so on down to 3 to 4.
		for (int i = 9; i >= rank; i--){
			String s = scores.getProperty(""+i);
			if (s != null)
			{
				scores.setProperty(""+(i + 1), s);
			}
		}
		
		scores.setProperty(""+rank, aScore+"|"+aName);
	
		saveScores(activity);
		
	}
	public String[] getScores(){
		String[] list = new String[10];
		String s;
		int rank = 1;
		
		// Absent entries become "0|---", so the returned array always holds ten non-null strings.
		for (int i = 0; i < 10; i++){
			s = scores.getProperty(""+rank);
			if (s == null)
				s = "0|---";
			list[i] = s;
			rank++;
		}
		
		return list;
	}
	private void saveScores(BaseGameActivity activity){
		try (FileOutputStream stream = activity.getApplicationContext().openFileOutput("HighScores.properties", Context.MODE_PRIVATE)) {
		String s;
		for (int i = 1; i <= 10; i++)
		{
			s = i+"="+scores.getProperty(""+i)+"\r\n";
			byte[] bytes = s.getBytes();
			stream.write(bytes, 0, bytes.length);
		}
		}
		catch (Exception e){
		}	
	}

}
