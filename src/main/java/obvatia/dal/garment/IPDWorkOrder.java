package obvatia.dal.garment;

/**
 * Persistence of work orders (the conversion writes them through PACK_WORKORDER).
 */
public interface IPDWorkOrder {
}
