/*
 * Requests a QR code from the cis service by building a QrCodeRequest that carries the current
 * person id. It sends that request with the current user id and wraps the resulting response in
 * ApiResponse2.
 */
package unnamed;

import hik.business.bbg.cpaphone.data.api.CISApi;
import hik.business.bbg.publicbiz.model.BBGSource;

import io.reactivex.Single;

@BBGSource.Config(componentId = "cis", serverType = "cis")
public class CisSource extends BBGSource<CISApi> {

    public Single<ApiResponse2<QrCodeResponse>> getQrCode() {
        return instantiateApi().map(api -> {
            QrCodeRequest request = new QrCodeRequest();
            request.setPersonId(getPersonId());
            String userId = getUserId();

            return ApiResponse2.fromResponse(api.generateQRCode("admin", userId, request).execute());
        });
    }
}
