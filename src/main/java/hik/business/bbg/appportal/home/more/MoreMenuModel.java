package hik.business.bbg.appportal.home.more;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * Shared by the more-menu screen and its pages: the commonly used keys, a key taken out in the
 * commonly used area, a key added or taken out in the all-menus area, and whether editing is on.
 */
public class MoreMenuModel extends ViewModel {
    public final MutableLiveData<List<String>> commonlyKeys = new MutableLiveData<>();
    public final MutableLiveData<String> commonlyAreaClick = new MutableLiveData<>();
    public final MutableLiveData<String> allAreaClick = new MutableLiveData<>();
    public final MutableLiveData<Boolean> editable = new MutableLiveData<>(false);
}
