import processing.core.PApplet;
import processing.core.PFont;

public class Yashima_Sakusen extends PApplet{

	float state[]=new float[100];
	int barX = 0;
	int barSpeed = 10;
	int shotSize = 1;
	float targetX = random(50,450);
	float targetY = random(50,250);
	int frame = 40;
	int score=0;
	PFont font;
	
	public void setup(){
		size(500, 400);
		// Alpha runs 0-100, so an alpha of 10 is 10% opacity; repeated translucent rects leave
		// fading trails.
		colorMode(RGB, 256,256,256,100);
		ellipseMode(RADIUS);
		background(0,0,0);
		frameRate(60);

		font = loadFont("Batang-16.vlw");
	      textFont(font, 16);
	      
		//0-2:robot position 4,99:shot position 21:hits on target 30-38:target motion and colour 51-52:falling bullet
		state[0]=25;
		state[1]=10;
		state[2]=40;
		state[3]=0;	
		state[5]=0;	           //hitcount
		state[21]=0;      //hits on target; the target moves while this is 0-9

		state[22]=0;
		state[30]=1;   //targetSpeed
		state[31]=0.5f;   //targetSpeed
		state[32]=+10;   //offset of the first fan vertex
		state[33]=+10;   //offset of the first fan vertex
		state[34]=0;   //targetFillR
		state[35]=100;   //targetFillG
		state[36]=255;   //targetFillB
		state[40]=0;   //targetout2
		
		state[51]=0;   //bulletGlobal
		state[52]=0;
		state[53]=0;
		state[54]=0;
		state[55]=0;
		state[56]=0;    //hits on robot; 2 or more: third impact
		state[57]=height-45;
		state[58]=0;    //ayanami
		state[59]=0;   //vsAyanami
		state[60]=0;
	}
	
	public void draw(){

		stroke(0,0,255);
		fill(0,0,255);

		rect(barX,height-100,20,10);
		barX+=barSpeed;

		// Exact equality only works because 10 divides both 480 and 50; a speed that skips these
		// values never reverses.
		if(barX==width-20)     barSpeed = -barSpeed;
		if(barX==-50)     barSpeed = -barSpeed;

		if(state[3]==0)	{
			stroke(0,0,0,1);
			fill(0,0,0,1);
			rect(0,height- 100,width,10);
		}

		stroke(0,0,0);
		fill(0,0,0,10);

		rect(width*0,height-90,width,90);

		if(state[21]<=9){
			targetX+=state[30]; targetY+=state[31];
			state[37]=targetX + state[32];
			state[38] = targetY + state[33];
		}

		if(state[53]==1){
			state[51]=state[37];	state[52]=state[38];	state[5]++; state[53]--; state[55]++;
		}

		// falling bullet from the target
		while(state[21]>=1 && state[52]<=height){
			stroke(255); fill(255);
			rect(state[51]-3,state[52],6,10);
			state[52]++;
		}

		if(state[52]==height)  state[51]= -state[51];

		// The velocity and the fan offset flip together, so the first fan vertex stays on the side
		// the target moves toward.
		if(targetX>=width-50||targetX<=50){
			state[30]= -state[30];
			state[32]= -state[32];} //targetSpeed
		if(targetY>=height-150||targetY<=50){
			state[31]= -state[31];
			state[33]= -state[33];} //targetSpeed
		fill(state[34],state[35],state[36]);
		beginShape(TRIANGLE_FAN);
			vertex(state[37],state[38]);
			vertex(targetX,targetY-50);
			vertex(targetX+50,targetY);
			vertex(targetX,targetY+50);
			vertex(targetX-50,targetY);
			vertex(targetX,targetY-50);
		endShape();

		if(state[56]<=1){
			stroke(255,255,255);
			fill(255,255,255);
			triangle(state[0],height-70,state[1],height-20,state[2],height-20 );

			fill(0,0,0);
			triangle(state[0],height-70,state[1],height-20,state[2],height-20 );
		}	//robot

		if(state[56]==2){	println("3rd impact.");state[56]++;}

		if(state[56]>=2 ){score=0;text("3rd impact.",10,30); }

		if(state[3]>=1 && state[56]<=1){
			stroke(256,256,256);
			fill(256,256,256);
			ellipse(state[99],state[4], shotSize, 5*shotSize);
			// Integer division: 400/50 gives 8 px per frame.
			state[4]-=height/50;
		}

		if(state[3]>=1){

			stroke(0,0,0,10);
			fill(0,0,0,10);
			rect(width*0,height*0,width,height-100);
		}
		
		// A shot scores when it comes within 10 px of the target centre.
		if(sqrt((state[99]-targetX)*(state[99]-targetX)+(state[4]-targetY)*(state[4]-targetY))<=10) {
			score+=1000;	println("score="+score);	state[21]++;
			state[40]=1;
			state[53]++; state[59]++;
		}

		fill(255); text("score="+score,10,height-10);

		// The bullet's x is valid only in the frame that the state[53]==1 block sets it; the
		// state[51]=width*width below then moves it to 250000 (500*500), so a robot hit can occur
		// only on the firing frame.
		if(sqrt((state[51]-state[0])*(state[51]-state[0])+((state[52]-height)*(state[52]-height)))<=20)
		{	state[54]++;	state[55]++;	state[56]++;	state[58]++;	}

		if(state[56]<=0){
			stroke(255,255,0);
			fill(255,255,0);
			rect(state[1],height-85,30,10);}//bar

		if(state[58]==1&& state[59]<=9){fill(255);text("Ayanami!",10,30);}

		state[51]=width*width;

		// A hit sets state[4] to 0, and a miss rises past 0; the check below then clears the shot.
		if(state[40]==1){ state[40]--;	state[4]=0;	}

		// Adding 2 every frame keeps state[53] above 1, so the target stops firing.
		if(state[21]>=10){	state[34]=255; state[35]=0; state[36]=0; state[53]+=2;			}

		if(state[53]>=2)
			{ text("NELV winner.",10,30);}



		if(state[4]<=0)	{
			state[3]=0;	stroke(0,0,0,10);fill(0,0,0,10);
			rect(width*0,height*0,width,height-100);
			state[99]=0;}

	}//void draw

	public void mousePressed (){

		// Shots fire only from clicks in the bottom 90 px strip.
		if(mouseY>=height-90){
			state[99]=0;state[99]+=state[0];	state[4]=height-70;state[3]++;  }

	}//mousePressed

	public void mouseMoved (){
		state[0]=mouseX;
		state[1]=mouseX-15;
		state[2]=mouseX+15;
	}//mouseMoved

	public static void main(String args[]) {
		PApplet.main(new String[] { "--bgcolor=#F0F0F0", "Yashima_Sakusen" });
	}

}
