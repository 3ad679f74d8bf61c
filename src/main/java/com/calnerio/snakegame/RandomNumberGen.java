/*
 * Picks integer keys at random in proportion to their weights. addNumber keeps a running total
 * that the draw scales against while walking cumulative weights.
 */
package com.calnerio.snakegame;

import java.util.HashMap;

// A class for a random number generator with a custom distribution
public class RandomNumberGen {

    private HashMap<Integer, Double> distribution = new HashMap<>();

    private double distSum;

    public void addNumber(int number, double weight){
        // Replacing a key subtracts its old weight first, so distSum stays the sum of current
        // weights.
        if(distribution.get(number) != null)
            distSum -= distribution.get(number);
        distribution.put(number, weight);
        distSum += weight;
    }

    public int getDistributedRandomNumber() {
        double rand = Math.random();
        double ratio = 1.0f / distSum;
        double tempDist = 0;
        for (Integer i : distribution.keySet()) {
            tempDist += distribution.get(i);
            if (rand / ratio <= tempDist) {
                return i;
            }
        }
        // Reached when no numbers were added.
        return 0;
    }
}
