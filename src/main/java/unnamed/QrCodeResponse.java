package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped response from which the barCode field is read.
 */
public class QrCodeResponse {
    @SerializedName("barCode")
    private String barCode;

    public String getBarCode() {
        return barCode;
    }
}
