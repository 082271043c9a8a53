/*
 * Abstract base that leaves buildRequest from AdRequestSource for its subclasses to implement.
 */
package ads.request;

public abstract class AbstractAdRequestProvider implements AdRequestSource {}
