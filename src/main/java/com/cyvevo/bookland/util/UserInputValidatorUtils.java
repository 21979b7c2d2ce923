package com.cyvevo.bookland.util;

import android.content.res.Resources;

import com.cyvevo.bookland.R;

import java.util.regex.Pattern;

public class UserInputValidatorUtils {

    /**
     * Checks if string matches needed pattern and returns new string with the error messages if any
     *
     * @param userInput the card holder name
     * @return the error messages, or null if the name is valid
     */
    public static String validateCardHolderName(String userInput) {
        // Messages are taken from application resources, so this works without an activity.
        Resources resources = ApplicationContainer.getContext().getResources();

        //uppercase letters + (space, ', -)
        String patern = "^[A-Z\\'" + //starts with uppercase letter or apostrophe
                "][A-Z\\s\\'-]{2,98}[A-Z\\']" + //then some other symbols, ends with uppercase letter or apostrophe
                "$";
        Pattern pattern = Pattern.compile(patern);

        int minLength = 4, maxLength = 100;

        StringBuilder errorSb = new StringBuilder();

        // Each failing check appends its own message, so several errors can be reported together.
        if (userInput.length() < minLength || userInput.length() > maxLength) {
            errorSb.append(resources.getString(R.string.dialog_add_card_err_card_holder_name_length, minLength, maxLength));
        }

        if (!pattern.matcher(userInput).matches()) {
            errorSb.append(resources.getString(R.string.dialog_add_card_err_card_holder_name_unallowed_symbols));
        }

        //should contain first and last name, divided by space
        Pattern pattern2 = Pattern.compile(".{1,}\\s.{1,}");
        if (!pattern2.matcher(userInput).matches()) {
            errorSb.append(resources.getString(R.string.dialog_add_card_err_card_holder_name_separation_required));
        }

        Pattern pattern3 = Pattern.compile(".{0,}" + //<- any number of any symbols  
                "(\\s{2,}|\\'{2,}|-{2,})" + //divider
                ".{0,}");//<- any number of any symbols
        // Rejects runs of two or more spaces, apostrophes or hyphens, such as "JOHN  DOE".
        if (pattern3.matcher(userInput).matches()) {
            errorSb.append(resources.getString(R.string.dialog_add_card_err_card_holder_name_no_double_symbols));
        }

        String ret = null;
        if (errorSb.length() != 0) {
            String error = errorSb.toString();
            // The last character of the joined messages is dropped. The method returns null when
            // every check passed.
            ret = error.substring(0, error.length() - 1);//remove last '\n'
        }

        return ret;
    }

}
