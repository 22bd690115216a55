/*
 * Supplies the fixed inputs that BillingActivityAbstract.prepareBilling turns into the IabHelper
 * public key. CommonsAbstract.toString combines the morceaux pieces, and CommonsAbstract.xorRetour
 * then processes the result together with banalString.
 */
package cyritro.com.learnAnimalSounds.utils;

import cyritro.com.learngenericmodule.utils.CommonsAbstract;

public class Commons extends CommonsAbstract {

    /**
     * Passed as one array, so changing the content or order of any piece changes the key that
     * IabHelper receives.
     */
    public static final String[] morceaux = {
            "aAETKHxAD3MmWg4bTQMkYnEtWndrH3gifCQlZikcHQkXI3xoDVovfiQ7YCk9UQMjLGZwe3wORAxF\n",
            "VhoBFARpXkBreEQpaSgaUQ0ccAkqB1N9Iw4sBChaDgQeYyUrCFRvFGwhDgMCdAwXUiw3GAJkI2oF\n",
            "BQ46bwoqYz9xWl0aPVoWTycNQiJ7aSMjJ3YaLVktWlUkEy80bx0XAH1fHAUSbAcEZAIaUi8fWUBg\n",
            "fVtTRwAjHB0OFCkKGwYSNnkLb10/Zx0cSysWQWIfeFAMSAgzUB0kYDgLAlIddgQdf1M9UlAoF34M\n",
            "WG9CHAQcCz8mYgR0RA4QPl5+IkUSVh0yRzoafyEbBgVOeFgsDy46d1knCnsvAFpnKE01XFIDEgMJ\n",
            "SjEJUl5ndwQzdBRSclgEYzs5OwJtdktLUjwcfwQuci4xLVJiN388X1RSTBEHSRARIF0YHkw0ZQA7\n",
            "bhx1TxILJkZQP3lcTEobZkN6FXAKOFF4Nk0TcVw/Zg48fRxrAx5sf2cDDBIjYSkcZAo=\n"};
    /**
     * Second argument to xorRetour when the billing key is built.
     */
    public static final String banalString = "%HZj5*N=d=ej%hMM";
    public static final boolean ACTIVATE_ADS = true;

    @Override
    public String[] getMorceaux() {
        return morceaux;
    }

    @Override
    public String getBanalString() {
        return banalString;
    }
}
