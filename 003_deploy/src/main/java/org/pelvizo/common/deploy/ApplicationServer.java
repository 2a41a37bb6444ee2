/*
 * Contract of three no-argument, no-result operations; implementations decide what each one does.
 */
package org.pelvizo.common.deploy;

public interface ApplicationServer {

    public void stop();

    public void prepare();

    public void start();

}
