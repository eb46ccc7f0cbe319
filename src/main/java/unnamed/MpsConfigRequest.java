package unnamed;

/**
 * Body of the cnas message-delivery call (hik.ebg.owner.api.CnasApi.transMpsConfig), which nothing
 * sends yet.
 */
public class MpsConfigRequest {
}
