/*
 * Models one machine recipe slot (uuid, recipe index, item, temperature, water, speed, interval)
 * and keeps a class-wide table, all_recipes, with one entry for each of the four slot indices A to
 * D. add places a model in that table by its recipe index, printlnAll_d dumps the table, and
 * _toModuleRecipe turns one slot into a one-step ModelPersonalRecipe. Separately, A() to D() build
 * four fixed default personal recipes, which getDefaultRecipes returns in that order.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.Pairs;
import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;

public class ModelMachineRecipe {
    
    /**
     * Stays 0 unless of() receives a positive uuid or setUuid is called.
     */
    private int uuid = 0;
	
	private int recipe = 0;
	
	private int item = 0;
	
	private int temperature = 0;
	
	private int water = 0;
	
	private int speed = 0;
	
	private int interval = 0;
	
    /**
     * Slot indices: each one matches both a value of recipe and a position in all_recipes.
     */
    public final static int A = 0;
    public final static int B = 1;
    public final static int C = 2;
    public final static int D = 3;	
	
    /**
     * A uuid of 0 or less is skipped and leaves the default 0; for example, of(-3, 1, ...) gives
     * uuid 0 and recipe 1. All other arguments are copied as given, without range checks.
     */
    public static ModelMachineRecipe of(int uuid,int recipe,int item,int temperature,
            int water,int speed,int interval){
        ModelMachineRecipe m = new ModelMachineRecipe();
        if(uuid> 0)m.setUuid(uuid);
        m.setRecipe(recipe);
        m.setItem(item);
        m.setTemperature(temperature);
        m.setWater(water);
        m.setSpeed(speed);
        m.setInterval(interval);
        return m;
    }
    
    public static ModelMachineRecipe ofEmpty(){
        return new ModelMachineRecipe();
    }
   
    /**
     * Static and shared by every instance: four placeholder pairs, each with key 0 and an all-zero
     * recipe, at positions 0 to 3 matching A to D until add replaces them.
     */
    public static Pairs<Integer,ModelMachineRecipe> all_recipes = Pairs.of(
            Pair.of(0, ofEmpty())    
          ,Pair.of(0, ofEmpty())    
          ,Pair.of(0, ofEmpty())                                            
          ,Pair.of(0, ofEmpty())
        );
    
    /**
     * Overwrites both the key (the model's uuid) and the value of the slot named by recipe; for
     * recipe 2, slot C gets key uuid and value m. A recipe outside 0 to 3 falls to default and is
     * dropped without notice.
     */
    public static void add(ModelMachineRecipe m){
        switch (m.getRecipe()) {
        case ModelMachineRecipe.A:
            all_recipes.first().setK(m.getUuid());
            all_recipes.first().setV(m);            
            break;
        case ModelMachineRecipe.B:
            all_recipes.get(B).setK(m.getUuid());
            all_recipes.get(B).setV(m);            
            break;
        case ModelMachineRecipe.C:
            all_recipes.get(C).setK(m.getUuid());
            all_recipes.get(C).setV(m);            
            break;            
        case ModelMachineRecipe.D:
            all_recipes.get(D).setK(m.getUuid());
            all_recipes.get(D).setV(m);            
            break;            
        default:
            break;
        }
    }
    
    /**
     * Each call builds a new recipe and new step objects, so callers may change the result without
     * affecting later defaults. All four defaults share temperature 90 and an empty name, and A
     * and B differ only in the first argument of their second and third steps.
     */
    public static ModelPersonalRecipe A(){
        ModelPersonalRecipe A = new ModelPersonalRecipe();
        A.setName("");
        A.setTemperature(90);
        A.setSteps(Lst.of(
             FormulaStepModel.of(30  ,2, 22)            
            ,FormulaStepModel.of(76  ,2, 13)            
            ,FormulaStepModel.of(140 ,4, 11)            
            ,FormulaStepModel.of(116 ,5, 00)            
            ).toList());
        return A;
    }
    public static ModelPersonalRecipe B(){
        ModelPersonalRecipe B = new ModelPersonalRecipe();
        B.setName("");
        B.setTemperature(90);
        B.setSteps(Lst.of(
                 FormulaStepModel.of(30  ,2, 22)            
                ,FormulaStepModel.of(52  ,2, 13)            
                ,FormulaStepModel.of(102 ,4, 11)            
                ,FormulaStepModel.of(116 ,5, 00)            
                ).toList());
        return B;
    }    
    
    /**
     * C and D share their first step and differ in the first argument of the later three.
     */
    public static ModelPersonalRecipe C(){
        ModelPersonalRecipe C = new ModelPersonalRecipe();
        C.setName("");
        C.setTemperature(90);
        C.setSteps(Lst.of(
                 FormulaStepModel.of(68  ,2, 30)            
                ,FormulaStepModel.of(128 ,4, 17)            
                ,FormulaStepModel.of(159 ,4, 12)            
                ,FormulaStepModel.of(181 ,5, 00)            
                ).toList());        
         return C;
    }
    
    public static ModelPersonalRecipe D(){
        ModelPersonalRecipe D = new ModelPersonalRecipe();
        D.setName("");
        D.setTemperature(90);
        D.setSteps(Lst.of(
                 FormulaStepModel.of(68  ,2, 30)            
                ,FormulaStepModel.of(100 ,4, 17)            
                ,FormulaStepModel.of(128 ,4, 12)            
                ,FormulaStepModel.of(142 ,5, 00)            
                ).toList());          
         return D;
    }
        
    /**
     * The order A, B, C, D matches the slot constants 0 to 3.
     */
    public static ArrayList<ModelPersonalRecipe> getDefaultRecipes(){

        return Lst.of(
               A()
              ,B()
              ,C()
              ,D()
              )
              .toList();
    }    
       
    /**
     * Produces a single step holding water, speed and interval; recipe and item are not carried
     * over, and uuid becomes the id.
     */
    public ModelPersonalRecipe _toModuleRecipe(){
        ModelPersonalRecipe m = new ModelPersonalRecipe();
        
        ArrayList<FormulaStepModel> steps = new ArrayList<FormulaStepModel>();
        FormulaStepModel fmm = new FormulaStepModel();
        fmm.setWaterUsed(getWater());
        fmm.setPourSpeed(getSpeed());
        fmm.setInterval(getInterval());
        steps.add(fmm);
        
        m.setId(getUuid());
        m.setTemperature(getTemperature());
        m.setSteps(steps);
        
        return m;
    }

    private void println_d(){
        println_d("");
    }

    public void println_d(String filter){

                 CsLog.d(ModelMachineRecipe.class,filter.concat(" uuid : " + getUuid()));

                 CsLog.d(ModelMachineRecipe.class,filter.concat(" recipe : " + getRecipe()));

                 CsLog.d(ModelMachineRecipe.class,filter.concat(" item : " + getItem()));

                 CsLog.d(ModelMachineRecipe.class,filter.concat(" temperature : " + getTemperature()));

                 CsLog.d(ModelMachineRecipe.class,filter.concat(" water : " + getWater()));

                 CsLog.d(ModelMachineRecipe.class,filter.concat(" speed : " + getSpeed()));

                 CsLog.d(ModelMachineRecipe.class,filter.concat(" interval : " + getInterval()));

                 CsLog.d(ModelMachineRecipe.class,filter.concat("------------------------------------------\n"));

    }
    
    public void printlnAll_d(){
    	printlnAll_d("");
    }

    /**
     * Iterates the static table rather than this instance, so the output is the same whichever
     * instance it is called on; slots never filled by add log as zeros.
     */
    public void printlnAll_d(String filter){
        for (Pair<Integer,ModelMachineRecipe> p : all_recipes.toList()) {
            p.v().println_d(filter);
        }
    }

    public int getUuid(){
        return uuid;
    }

    public void setUuid(int uuid){
        this.uuid=uuid;
    }

    public int getRecipe(){
        return recipe;
    }

    public void setRecipe(int recipe){
        this.recipe=recipe;
    }

    public int getItem(){
        return item;
    }

    public void setItem(int item){
        this.item=item;
    }

    public int getTemperature(){
        return temperature;
    }

    public void setTemperature(int temperature){
        this.temperature=temperature;
    }

    public int getWater(){
        return water;
    }

    public void setWater(int water){
        this.water=water;
    }

    public int getSpeed(){
        return speed;
    }

    public void setSpeed(int speed){
        this.speed=speed;
    }

    public int getInterval(){
        return interval;
    }

    public void setInterval(int interval){
        this.interval=interval;
    }	
	
}
