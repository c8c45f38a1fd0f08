/*
 * Holds a step value that starts at 0 and changes only through its methods; 7 is the threshold,
 * since isBelowLimit tests step < 7 and each transition picks its target by that same test.
 */
package com.dranotro.proguardrepackagedclasses;

final class StepCounter {
    private int step = 0;
    int getStep(){
        return this.step;
    }
    boolean isBelowLimit(){
        return (this.step < 7);
    }
    void reset(){
        this.step = 0;
    }
    void decay(){
        if(this.step <= 3)this.step = 0; else if(this.step <= 9)this.step -= 3; else this.step -= 6;
    }
    void transitionToEightOrEleven(){
        this.step = ((this.step < 7)?8:11);
    }
    void transitionToTenOrSeven(){
        this.step = ((this.step >= 7)?10:7);
    }
    void transitionToNineOrEleven(){
        this.step = ((this.step < 7)?9:11);
    }
}
