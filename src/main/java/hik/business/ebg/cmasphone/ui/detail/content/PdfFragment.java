/*
 * Displays a PDF that the shared detail view model downloads. The host activity must implement
 * StateController, whose EmptyView shows the loading, content and error states. onCreate
 * subscribes bindPDF2 to the activity-scoped DetailModel's link LiveData. initView shows loading
 * and starts the download for the URL from the arguments. The result comes back through that
 * LiveData to bindPDF2.
 */
package hik.business.ebg.cmasphone.ui.detail.content;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.ebg.cmasphone.R;
import hik.business.ebg.cmasphone.ui.detail.DetailModel;
import hik.business.ebg.cmasphone.ui.detail.StateController;
import hik.common.view.pdfview.PdfView;

import unnamed.AppLogger;
import unnamed.ApiResponse2;

public class PdfFragment extends BaseFragment {

  private String          url;
  private StateController stateController;
  private PdfView         pdfView;
  private DetailModel     viewModel;

  /**
   * Keeps the URL in the arguments bundle under "arg_url" so that it survives fragment recreation,
   * and onCreate reads it back from there.
   */
  public static PdfFragment newInstance(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("arg_url", url);
    PdfFragment pdfFragment = new PdfFragment();
    pdfFragment.setArguments(bundle);
    return pdfFragment;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the host context does not implement StateController.
    stateController = (StateController) context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url = requireArguments().getString("arg_url");
    // This is scoped to the activity, so every fragment of the same activity gets this DetailModel
    // instance and its LiveData.
    viewModel = new ViewModelProvider(requireActivity()).get(DetailModel.class);
    viewModel.linkLiveData.observe(this, this::bindPDF2);
  }

  @Override
  public int getLayoutRes() {
    return R.layout.cmasphone_fragment_pdf;
  }

  @Override
  public void initView(View rootView) {
    pdfView = rootView.findViewById(R.id.pdfView);
    stateController.getContentController()
                   .showLoading();
    // The spinner stays up until bindPDF2 receives the download result.
    viewModel.downloadWithoutProgress(url);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void bindPDF2(ApiResponse2<String> response2) {
    AppLogger.debug(TAG, "bindPDF() called with: response = [" + response2 + "]");
    EmptyView contentController = stateController.getContentController();
    // On success the response data is a local file path that is handed to PdfView. Otherwise the
    // response message is shown as the error.
    if (response2.isSuccess()) {
      contentController.showContent();
      pdfView.setPdfFilePath(response2.getData());
    }
    else {
      contentController.showError(response2.getMsg());
    }
  }
}
