package unnamed;

import androidx.annotation.Keep;

/**
 * Answer of the visitor service's session-key negotiation (VisitorApi.negotiate). No screen calls it.
 */
@Keep
public class SecuritySession {
}
