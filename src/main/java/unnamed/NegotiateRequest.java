package unnamed;

import androidx.annotation.Keep;

/**
 * Body of the visitor service's session-key negotiation (VisitorApi.negotiate). No screen calls it.
 */
@Keep
public class NegotiateRequest {
}
