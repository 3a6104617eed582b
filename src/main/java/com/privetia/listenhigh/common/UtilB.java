/*
 * Holds a set of public mutable int fields and step methods; each step overwrites some fields and
 * returns arithmetic on others, and combinators add or subtract the step results. Because steps
 * write fields that other steps read, results depend on the instance's whole call history and on
 * call order. Java evaluates operands left to right, so each combinator runs its steps in the
 * written order.
 */
package com.privetia.listenhigh.common;

public class UtilB {
    public int VALUE1 = 1;
    public int VALUE9 = 42;
    public int VALUE11 = 4;
    public int VALUE13 = 3;
    public int VALUE23 = 35;
    public int VALUE39 = 7;
    public int VALUE24 = 42;
    public int VALUE14 = -97;
    public int VALUE19 = 5;
    public int VALUE63 = 16;
    public int VALUE6 = 21;
    public int VALUE8 = 236;
    public int VALUE25 = -126;
    public int VALUE33 = 3;
    public int VALUE34 = 15;
    public int VALUE29 = 96;
    public int VALUE30 = 5;
    public int VALUE4 = 6;
    public int VALUE5 = 6;
    public int VALUE31 = 16;
    public int VALUE32 = 12;
    public int VALUE36 = 5;
    public int VALUE16 = 5;
    public int VALUE15 = 5;
    public int VALUE18 = 43;
    public int VALUE17 = 88;
    public int VALUE37 = 6;
    public int VALUE41 = 8;
    public int VALUE42 = 2;
    public int VALUE35 = -42;
    public int VALUE47 = 61;
    public int firstStep(){
    	
        // On a fresh instance, VALUE1 becomes 16 - 1 = 15 and the result is 15 - 88 = -73. After
        // eighthStep has set VALUE17 to 16, the same call returns -1.
        VALUE1 = VALUE31 - 1;
        VALUE19 = VALUE32;
        return VALUE1 -VALUE17;
    }
    public int secondStep(){
    	
        VALUE15 = VALUE35;
        return VALUE1 - VALUE32;
    }
    public int thirdStep(){
    	int thirdValue;
        // The chained assignment stores VALUE31 - VALUE35 in both VALUE29 and thirdValue. On fresh
        // values that is 16 - (-42) = 58, which sixthStep and ninthStep later read.
        thirdValue =  VALUE29 = VALUE31 - VALUE35;
        VALUE15 = VALUE5 + 2;
        return thirdValue;
    }
    public int fourthStep(){

        // Each call adds the current VALUE14 into VALUE39, and nothing else writes VALUE39, so
        // repeated calls keep accumulating. On a fresh instance it goes from 7 to -90; after
        // sixthStep sets VALUE14 to 15, each later call adds 15.
        VALUE39 += VALUE14;
        return VALUE16 + 1;
    }
    public int fifthStep(){
        // fourthStep runs inside this expression, so fifthStep also changes VALUE39. On a fresh
        // instance, VALUE30 becomes 16 - 6 - (-42) = 52.
        VALUE30 = VALUE31 - fourthStep()-VALUE35;
        return VALUE41 - VALUE13;
    }
    public int sixthStep(){
    	
        VALUE14 = VALUE34;
        return VALUE23 + VALUE29;
    }
    public int seventhStep(){
    	
        // Reads VALUE30, so the value stored in VALUE25 depends on whether fifthStep has run
        // before.
        VALUE25 = VALUE30 + VALUE9 - 1;
        return VALUE23 - 1;
    }
    public int eighthStep(){
        VALUE17 = VALUE34 + 1;
        return VALUE19 + VALUE6;
    }
    public int ninthStep(){
    	
        VALUE16 = VALUE31 - 1 ;
        return VALUE29 - 1;
    }
    public int combineFirstSeventh(){
    	return firstStep()+seventhStep()+24;
    }
    public int diffThirdFifth(){
    	return thirdStep()-fifthStep();
    }
    public int firstSecondMinusEighth(){
    	return firstStep()+secondStep()-eighthStep();
    }
    public int ninthMinusFourth(){
    	return ninthStep()-fourthStep();
    }
    public int fifthMinusSixth(){
    	return fifthStep()-sixthStep();
    }
    public int thirdMinusNinthPlusSecond(){
    	return thirdStep()-ninthStep()+secondStep();
    }
    public int firstMinusEighthPlusFirst(){
    	// Calls firstStep twice with eighthStep between them, so the second firstStep sees the
    	// VALUE17 that eighthStep wrote. On a fresh instance this gives -73 - 33 + (-1) = -107.
    	return firstStep()-eighthStep()+firstStep();
    }
    public int fifthPlusSecondPlusOne(){
    	return fifthStep()+secondStep()+1;
    }
    public int thirdMinusSixth(){
    	return  thirdStep()-sixthStep();
    }
    public int firstMinusSecond(){
    	return firstStep()-secondStep();
    }
    public int eighthPlusFourthMinusSix(){
    	return eighthStep()+fourthStep()-6;
    }
    public int firstMinusEighth(){
    	return firstStep()-eighthStep();
    }

    public void UtilB() {
    }

}
