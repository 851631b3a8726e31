import processing.core.PApplet;
import processing.core.PFont;

public class dennis_drawing_machine extends PApplet{

//VARIABLES

//Color fill
int fillR;
int fillG;
int fillB;

//do I reverse?! Do I REVERSE?!
boolean fillRReverse;

//poop stuff >
float roundBrushSize;
float roundBrushSpreadAmount;
float roundBrushSpreadX;
float roundBrushSpreadY;

//determines how much you've pooped
int userPoopMeter;

//how many times spacebar was hit during the overload
int poopFull;

//Size of the explosion ellipse
int ellipseSize;

int y;

//Fonts!~
PFont font, font1, font2, font3, font4;


//Where da words belong
int fontHeight;

public void setup(){
        //Big poop screen
        size(600, 600);

        //Silky smoothness
        frameRate(225);
        
        font = loadFont("font.vlw");
        
        fontHeight = 20;
        
        //Initial red value of the cycling colour
        fillR = 252;
        
        //Motherfucking fonts
        font1 = loadFont("poopMeterFont.vlw");
        font2 = loadFont("bigFont.vlw");
        font3 = loadFont("font3.vlw");
        font4 = loadFont("font4.vlw");
        
        //Turn offski the smoothness, its pixilated
        noSmooth();

        background(128);
        
        //Set count starting (at 0, duuuuuh)
        userPoopMeter = 0;
        poopFull = 0;
        
        //Starting ellipse size
        ellipseSize = 0;
        
}

public void draw(){
        
        //EXPLOSIONSAURUS BABY. This is when the user has launched his poop load into space :)
        
         if (poopFull >= 100){
                // When poopFull is exactly 100, both this block and the regular drawing below run.
                // From 101 on, only the explosion runs.
                fill(fillR,255,255,ellipseSize);
                ellipse(width/2, height/2, ellipseSize, ellipseSize);
                // ellipseSize is also the alpha, so the ellipse turns fully opaque once it passes
                // 255.
                ellipseSize += 10;
                
                fill(255,5);
                rect(0,0,width,height);
         
                fill(0,200);
                textFont(font);
      
                textAlign(CENTER);
        
                text("POOPAGEDDON", width/2, height/2);
         }
       
               
        //Regular drawing until the overload goes past 100
    if (poopFull < 101){
        //Poop counter box
        rectMode(CORNER);
        stroke(200);
        fill(0,0,0,0);
        rect(470, 20, 75, 500);
        
        //And guess what's gonna fill it up BITCH
        rectMode(CORNERS);
        noStroke();
        fill(128);
        // This repaints the meter's inside every frame, so a falling meter doesn't leave old bar
        // pixels behind.
        rect(472, 518, 544, 23);
        
        rectMode(CORNERS);
        noStroke();
        
        //Fill up the GODDAMN POOP METER
        if (userPoopMeter < 495) {
                fill(map(userPoopMeter,0,494,0,255),50,50);
        } else if (userPoopMeter == 495) { 
                fill(fillR,50,150);
        }
        
        // The bar grows up from y 518. At the 495 cap its top is y 23, the same top as the
        // clearing rect above.
        rect(472,518,544, 518 - userPoopMeter);
        
        //Fill text "poop meter"
        fill(180);
        textFont(font1);
        text("poop meter",473,537);
        
        if (userPoopMeter == 495){
        //Now get ready for some awesome slide migration
                noStroke();
                fill(fillR, 200, 200);
                textFont(font2);
                text("POOP", 30,100);
                text("OVERLOAD", 30,200);

                textFont(font3);
                fill(fillR,200,100);
                text("PRESS SPACEBAR REPEATEDLY!!", 30,250);
        
        //poopFull meter?! Let the playa know!
                fill(fillR, map(poopFull, 0,100,50,255), map(poopFull, 50,100,0,255));
                textFont(font4,300);
                text(poopFull, 50,500);
        }
        //Anti thick skin
        noStroke();
        
        //Shitty shades (poop yellow) for brush color
        fill(random(87,97),random(85,95),random(36,46), random(175,225));
        
        //Change round brush (nice ellipse) size on every frame
        roundBrushSize = random(75);
        
        //Assign initial spread amount and position..
        //First X
        roundBrushSpreadAmount = random(-50,50);
        roundBrushSpreadX = roundBrushSpreadAmount+mouseX;
        
        //Dont forget to release the Y
        roundBrushSpreadAmount = random(-50,50);
        roundBrushSpreadY = roundBrushSpreadAmount+mouseY;
        
        //Draw roundBrush while the mouse is pressed
        if (mousePressed==true) {
        ellipse(roundBrushSpreadX, roundBrushSpreadY, roundBrushSize, roundBrushSize);

//POOP COUNTER~!
                if (userPoopMeter<495){
                userPoopMeter+=2;
                }
        }
        //If you havent pooped in full and youre not full yet, lose da weight
        if (userPoopMeter > 0 && userPoopMeter != 495){
                // Pressing nets +1 per frame (+2 then -1), and releasing drains 1. At 494 a press
                // gives 496, and this brings it back to 495. Once at 495 neither branch changes
                // it, so the meter locks full.
                userPoopMeter--;
        }


        //Fill text
        fill(fillR,100,100);
        textFont(font, 24);
        text("Let's all poop together as one!",5,fontHeight);

        //Define the bounds of the red fill
        if(fillR == 252){
                fillRReverse = false;
        }

        if (fillR == 0){
                fillRReverse = true;
        }

        //Move at the speed of poop
        if (fillRReverse){
                fillR = fillR+18;

        } else if (fillRReverse == false){
                // The step of 18 divides 252 evenly (14 steps), so fillR lands exactly on 0 and
                // 252, where the == checks flip direction. A step that doesn't divide 252 would
                // run past both bounds and never turn.
                fillR = fillR-18;

        }

        //Text move eeeek! Faster poops!
        fontHeight = fontHeight+20;

        //Wrap the text back to the top
        if(fontHeight == height+20){
          // height+20 (620) is a multiple of the 20 step, so the == check is always hit.
          fontHeight = 20;
        }
  }
}

public void keyReleased(){
    if (userPoopMeter == 495 && key == ' '){
        // Only releases while the meter is locked full count, one per release.
        poopFull++;
        
        fill(map(poopFull, 0,100,0,255), 000,0,3);
        rect(0,0,width,height);
    } 
            
}




 static public void main(String args[]) {
  String[] appletArgs = new String[] { "dennis_drawing_machine" };
  if (args != null) {
   PApplet.main(PApplet.concat(appletArgs, args));
  } else {
   PApplet.main(appletArgs);
  }
 }
}
