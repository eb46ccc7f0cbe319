package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson request body that carries the person id under the key personId.
 */
public class QrCodeRequest {
    @SerializedName("personId")
    private String personId;

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
