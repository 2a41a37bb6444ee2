/*
 * Declares the same stop, prepare and start operations as ApplicationServer but does not extend
 * it.
 */
package org.pelvizo.common.deploy;

public interface Monitoring {

    public void stop();

    public void prepare();

    public void start();

}
