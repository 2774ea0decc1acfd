/*
 * Holds drawable id tables for fruit icons and user head icons. randomDistinctIndices draws
 * distinct random indices that can pick entries from them without repeats.
 */
package app.campus.net;

import com.belvaza.enterprise.standard.R;

import java.util.Random;

public class IconPicker {
	/**
	 * 23 entries, so valid indices run from 0 to 22.
	 */
	public static int[] fruitIcons = new int[] { R.drawable.icon_fruit1,
			R.drawable.icon_fruit2, R.drawable.icon_fruit3,
			R.drawable.icon_fruit4, R.drawable.icon_fruit5,
			R.drawable.icon_fruit6, R.drawable.icon_fruit7,
			R.drawable.icon_fruit8, R.drawable.icon_fruit9,
			R.drawable.icon_fruit10, R.drawable.icon_fruit11,
			R.drawable.icon_fruit12, R.drawable.icon_fruit13,
			R.drawable.icon_fruit14, R.drawable.icon_fruit15,
			R.drawable.icon_fruit16, R.drawable.icon_fruit17,
			R.drawable.icon_fruit18, R.drawable.icon_fruit19,
			R.drawable.icon_fruit20, R.drawable.icon_fruit21,
			R.drawable.icon_fruit22, R.drawable.icon_fruit23 };
	
	/**
	 * 7 entries, indices 0 to 6.
	 */
	public static int[] userHeadIcons = new int[] { R.drawable.icon_user_head1,
			R.drawable.icon_user_head2, R.drawable.icon_user_head3,
			R.drawable.icon_user_head4, R.drawable.icon_user_head5,
			R.drawable.icon_user_head6, R.drawable.icon_user_head7 };

    /**
     * 产生count个不重复的随机数
     */
    public static int[] randomDistinctIndices(int count, int upperLimit) {
        // Rejection sampling: each slot is drawn from [0, upperLimit), and a value equal to an
        // earlier slot decrements i so the same slot is redrawn. Example: count 3, upperLimit 5
        // might draw 4, 4 (redrawn), 1, 2. count must not exceed upperLimit, or the loop never
        // ends.
        int[] result = new int[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            result[i] = random.nextInt(upperLimit);
            for (int j = 0; j < i; j++) {
                if (i == 0)
                    break;
                if (result[i] == result[j]) {
                    --i;
                    break;
                }
            }
        }
        return result;
    }
}
