/*
 * Holds three read-only flags (multicast, announce and verbose) that are fixed when the object is
 * made, and only the nested Builder can make it.
 */
package com.zentalia.bonjour.config;

public class ServiceOptions
{
  public static boolean defaultMulticast = false;
  public static boolean defaultAnnounce = true;
  public static boolean defaultVerbose = false;
  private boolean multicast = false;
  private boolean announce = true;
  private boolean verbose = false;

  /**
   * Private, so new instances come only from Builder.build().
   */
  private ServiceOptions(boolean multicast, boolean announce, boolean verbose) {
    this.multicast = multicast;
    this.announce = announce;
    this.verbose = verbose;
  }
  
  public boolean getMulticast() {
    return this.multicast;
  }
  
  public boolean getAnnounce() {
    return this.announce;
  }
  
  public boolean getVerbose() {
    return this.verbose;
  }
  
  public static class Builder {
    private boolean multicast = false;
    
    private boolean announce = true;
    private boolean verbose = false;
    
    /**
     * Each call returns a new instance with the builder's current flags, which start as multicast
     * false, announce true and verbose false.
     */
    public ServiceOptions build() {
      return new ServiceOptions(this.multicast, this.announce, this.verbose);
    }
  }
}
