/*
 * A FileProvider with no added behavior, declared as its own class.
 */
package hik.business.bbg.sharesdk.share;

import androidx.core.content.FileProvider;

public class ShareProvider extends FileProvider {}
