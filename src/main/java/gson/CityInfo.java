package gson;

/**
 * Only the type is used, by the lists in RequestParamsUtils.
 */
public class CityInfo {
}
