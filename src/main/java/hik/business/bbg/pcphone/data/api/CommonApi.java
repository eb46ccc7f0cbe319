package hik.business.bbg.pcphone.data.api;

/**
 * The service type of the face-picture source, which builds its picture URLs itself and calls none.
 */
public interface CommonApi {
}
