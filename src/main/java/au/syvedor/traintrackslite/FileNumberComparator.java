/*
 * Orders filenames by the integer between the first '_' and the first '.', so 'map_12.txt' sorts
 * after 'map_3.txt' (12 > 3), where plain string order would put it first.
 */
package au.syvedor.traintrackslite;

import java.util.Comparator;

public class FileNumberComparator
        implements Comparator {
    final BuildActivity activity;

    public FileNumberComparator(BuildActivity activity) {
        this.activity = activity;
    }

    public int compare(Object obj1, Object obj2) {
        String o1 = (String) obj1;
        String o2 = (String) obj2;
        String str1;
        String str2;
        int temp;
        int num1;
        int num2;

        //extract the number between '_' and '.' of each filename
        temp = o1.indexOf("_");
        // With no '_' the number starts at index 0. A missing '.', or a '.' before the '_', throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        str1 = o1.substring(temp + 1, o1.indexOf("."));
        temp = o2.indexOf("_");
        str2 = o2.substring(temp + 1, o2.indexOf("."));
        //convert extracted strings into integers
        num1 = Integer.parseInt(str1);
        num2 = Integer.parseInt(str2);

        if (num1 > num2) {
            return 1;
        } else if (num1 == num2) {
            return 0;
        } else {
            return -1;
        }
    }
}
