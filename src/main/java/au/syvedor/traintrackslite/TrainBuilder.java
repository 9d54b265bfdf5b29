/*
 * Builds the cars of one train from the property "train.<i>". Each leading token gives one car's
 * type and grid cell, and a shared step pair and angle then apply to every car. Each car's
 * position comes from the map wrapper's placeAt, using its cell and the cell shifted by the step.
 * The signs of the steps set its turn angle and direction.
 */
package au.syvedor.traintrackslite;

import java.util.Properties;
import java.util.StringTokenizer;

class TrainBuilder {
   	
	public TrainState[] cars;
    final TrackMap map;
	
	    public TrainBuilder(TrackMap aHost, Properties properties,int i) {
	    	map = aHost;
	           	
            // format: one "type,col,row" entry per car, then "xStep,yStep", then the angle, all separated by ':'
            String temp = properties.getProperty("train."+i);
            
            StringTokenizer tokens = new StringTokenizer(temp, ":");
            // The last two tokens are the step pair and the angle, so "3,1,2:4,2,2:1,0:90" yields
            // two cars. Fewer than two tokens makes the array size negative.
            cars = new TrainState[tokens.countTokens()-2];
                       
            for (int j = 0; j < cars.length;j++){
            	temp = tokens.nextToken();
            	StringTokenizer subTokens = new StringTokenizer(temp,",");
            	cars[j] = new TrainState(j);
            	cars[j].kind = 2;
            	cars[j].typeIndex = Integer.parseInt(subTokens.nextToken());
            	cars[j].gridCol = Integer.parseInt(subTokens.nextToken());
            	cars[j].gridRow = Integer.parseInt(subTokens.nextToken());
            	cars[j].turnAngle = 0;
            	cars[j].stopAhead = false;
            }
          	temp = tokens.nextToken();
          	// The step token is split at its first comma, so "1,-1" gives xStep 1 and yStep -1.
          	int xStep = Integer.parseInt(temp.substring(0, temp.indexOf(",")));
          	int yStep = Integer.parseInt(temp.substring(temp.indexOf(",")+1, temp.length()));
            temp = tokens.nextToken();
            float angle = Float.parseFloat(temp);
            for (int k = 0;k < cars.length;k++){
            	// The offset is the grid cell moved by the step. For example, cell (4,2) with step
            	// (1,0) gives (5,2).
            	cars[k].offsetX = cars[k].gridCol + xStep;
            	cars[k].offsetY = cars[k].gridRow + yStep;
            	cars[k].angle = angle;
            	cars[k].position = aHost.mapWrapper.placeAt(cars[k].gridCol, cars[k].gridRow, cars[k].offsetX, cars[k].offsetY, cars[k].position);
                // as well as the end points we need the new angle
        	
            	if (yStep > 0) {
                	// Only yStep sets rotation: positive -90, negative 90; zero keeps what
                	// placeAt returned.
                	cars[k].position.angle = -90;
                	cars[k].turnAngle = -90;
            	}
            	
            	else if (yStep < 0) {
                	cars[k].position.angle = 90;
                	cars[k].turnAngle = 90; 
            }
            	cars[k].turnCount = yStep;
            	cars[k].stepCount = xStep;
            	cars[k].sizeTier = cars[k].gridCol;
            	cars[k].lane = cars[k].gridRow;		
            	// direction is 1 only when both steps are non-negative, else -1.
            	if ((xStep >= 0) && (yStep >= 0))
            		cars[k].direction = 1;
            	else 
            		cars[k].direction = -1;
            }
	        
	    }
	   	
}
