package experimenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;

public class Brain extends Thread{
	
	/**
	 * Relative to the JVM's working directory, like every other path in this class. The window's
	 * file choosers open in that same directory.
	 */
	public final String CONFIG_FILE = "alg/experimenter.cfg";
	public JTextArea textArea; //initialized in ExperimenterWindow
	public JButton buttonStart; //initialized in ExperimenterWindow
	
	//Get algorithm info by property file experimenter.cfg
	public String jarDir = "alg/scripts/";
	/**
	 * The default is kept if the config file is missing or has no algorithmName line.
	 */
	public String algorithmName = "SelfRotation"; 	//overwritten by readConfig
	
	//fixed used .dat
	public String traDat = "alg/datasets/current/current-10-1tra.dat";
	public String trsDat = "alg/datasets/current/current-10-1trs.dat";
	public String tstDat = "alg/datasets/current/current-10-1tst.dat";

	//resulting .tst 
	public String resultTst = "alg/results/SelfTraining.current/result0s0.tst"; //the file containing the predictions
	
	//file that will hold the predictions the keel algorithm did
	public String outputFilename = "predictions.txt";
	
	Brain(){
		
	}
	/**
	 * Needs textArea and buttonStart set first; ExperimenterWindow.initialize sets both.
	 */
	public void run(){
		try {
			//Disable the start button
			buttonStart.setEnabled(false);
			
			//-Run the apropriate and properly configured jar KEEL file	
			Process process = new ProcessBuilder("java", "-jar","RunKeel.jar").directory(new File(jarDir)).redirectErrorStream(true).start();
	
	        // stdout and stderr, merged, are read line by line until the child process closes them.
	        InputStream is = process.getInputStream();
	        InputStreamReader isr = new InputStreamReader(is);
	        BufferedReader br = new BufferedReader(isr);
		    String line;
	        System.out.printf("Output of running :");
	        while ((line = br.readLine()) != null) {
	          System.out.println(line);
	         
	          // Prefixing a space makes a match at the very start return 1, not 0, so "<= 0" here
	          // means "not present". Accuracy lines still go to the console but stay out of the
	          // text area.
	          if ((" " + line).indexOf("% de acierto TRS =") <= 0 && (" " + line).indexOf("% de acierto TST =") <= 0){
	        	  textArea.append(line + "\n");
	          }
	          
	          //if an exception arises cancel the experiment
	          if ((" " + line).toLowerCase().indexOf("exception") <= 0){}
	          else{
	        	  // Any output line containing "exception", in any case, ends the run here, so the
	        	  // result file is never read.
	        	  textArea.append("\n\nError: Experiment failed please check your train & test files or check that you meet the minimum hardware requirements!\n");
		          buttonStart.setEnabled(true);//re-Enable the start button
	        	  br.close();
	        	  process.destroy();//stop the experiment
	        	  return;	        	  
	          }
	        }
	        
		    //then return the prediction file
		    PredictionWriter pr = new PredictionWriter(process);
		    // The writer waits for the process to exit before it reads resultTst, so it never sees
		    // a half-written file.
		    pr.start();//this call returns immediately since the other thread is running in the background
		  
		    buttonStart.setEnabled(true);//re-Enable the start button
		    
		} catch (IOException e) {
			e.printStackTrace();
			textArea.append("\n\nError: " + e + "\n");
			buttonStart.setEnabled(true);//re-Enable the start button
		}	    
}
//after the end of the execution writes the predictions
//from result0s0.tst to predictions.txt
class PredictionWriter extends Thread{
    /**
     * This is an inner class, so it uses the enclosing Brain's resultTst, textArea and
     * outputFilename.
     */
    Process process;

    public PredictionWriter(Process process){
    	this.process = process;
    }
    public void run(){
	    try {
			// Blocks until KEEL exits.
			process.waitFor();
			//read file containing results
			String resultBuffer = FileUtils.readFileToString(new File(resultTst));
			//create prediction string
			String predictions = getPredictions(resultBuffer);
			//Append Predictions to output 
			textArea.append(predictions);
			textArea.append("\nSaving Predictions in predictions.txt\n");
			//write them to file
			FileUtils.writeStringToFile(new File(outputFilename), predictions,false);
		} catch (IOException e) {
			e.printStackTrace();
			textArea.append("\n\nError: " + e + "\n");
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
}
	
	public void readConfig(){//get algorithm info by the property file
		 try {
			// The last line containing "algorithmName=" wins. Everything on that line except the
			// key itself becomes the name, so "algorithmName=SelfTraining" gives "SelfTraining".
			Scanner sc = new Scanner(FileUtils.readFileToString(new File(CONFIG_FILE)));
			while (sc.hasNextLine()){
				String line = sc.nextLine();
				if ((" " + line).indexOf("algorithmName=") > 0){
					algorithmName = line.replace("algorithmName=", "");
				}
			}
			sc.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setTrainDat(String filename){
		 try {
			// traDat gets the file unchanged. trsDat gets a copy with every "unlabeled" replaced
			// by the first declared class value.
			String traBuffer = FileUtils.readFileToString(new File(filename));
				
			//Copy the apropriate .tra/.dat file as traDat
			FileUtils.writeStringToFile(new File(traDat), traBuffer,false);
			
			
			//trs -> hold the labels of the classes
			//read class name
			String className = getClassName(traBuffer);
			//read class value
			String classValue = getClassValue(traBuffer,className);
			//replace the unlabeled values with the class value and write trsDat
			String recreate = getReplaceUnlabeled(traBuffer,classValue);
			FileUtils.writeStringToFile(new File(trsDat), recreate,false);
		} catch (IOException e) {
			e.printStackTrace();
			textArea.append("\n\nError: " + e + "\n");
		}
	}
	public void setTstDat(String filename){
		 try {
			// The test file has no class column, so the first declared class value is appended to
			// each instance to give it one.
			String tstBuffer = FileUtils.readFileToString(new File(filename));
				
			//read class name
			String className = getClassName(tstBuffer);
			//read class value
			String classValue = getClassValue(tstBuffer,className);
			
			//append the class value to each instance and write tstDat
			String recreate = getRecreated(tstBuffer,classValue);
			FileUtils.writeStringToFile(new File(tstDat), recreate,false);

		} catch (IOException e) {
			e.printStackTrace();
			textArea.append("\n\nError: " + e + "\n");
		}
	}
	
	public String getClassName(String tstBuffer){
		Scanner sc = new Scanner(tstBuffer);
		String className = "";
		while (sc.hasNextLine()){
			String line = sc.nextLine();
			if ((" " + line).indexOf("@output") > 0){
				// Takes the second space-separated token: "@outputs Class" gives "Class".
				className = line.split(" ")[1].trim();
				System.out.println(className);
				break;
			}
		}
		sc.close();
		return className;
	}
	public String getClassValue(String tstBuffer, String className){
		Scanner sc = new Scanner(tstBuffer);
		String classValue = "";
		while (sc.hasNextLine()){
			String line = sc.nextLine();
			// Matches when the class name appears anywhere after the start of an @attribute line,
			// so the first such line wins. With an empty className, indexOf returns 0 and nothing
			// matches.
			if ((" " + line).indexOf("@attribute") > 0 && line.indexOf(className)>0){
				//split "{" 
				//get elements
				classValue = line.split("\\{")[1].split(",")[0].trim();
				System.out.println(classValue);
				//return the first value
				break;
			}
		}
		sc.close();
		return classValue;
	}
	
	//returns a test file where the last column is the class value.
	public String getRecreated(String tstBuffer,String classValue){
		String recreate = "";
		Scanner sc = new Scanner(tstBuffer);
		Boolean dataFound = false;
		while (sc.hasNextLine()){
			String line = sc.nextLine();
			// Header lines, including the @data line, are copied unchanged.
			if (!dataFound && (" " + line).indexOf("@data") > 0){
				//start of the data section
				dataFound = true;
				recreate+= line+"\n";
			}else if (!dataFound){
				//if not in data section
				recreate += line+"\n";
			}else{
					//if in data section -> append the class value to the instance
				if (dataFound && line.length()>2){
					recreate += line + "," + classValue+"\n";
				}
			}			
		}
		sc.close();
		return recreate;
	}
	
	//Replace the unlabeled in the train dat file
	public String getReplaceUnlabeled(String traBuffer,String classValue){
		String recreate = "";
		Scanner sc = new Scanner(traBuffer);
		Boolean dataFound = false;
		while (sc.hasNextLine()){
			String line = sc.nextLine();
			if (!dataFound && (" " + line).indexOf("@data") > 0){
				//start of the data section
				dataFound = true;
				recreate+= line+"\n";
			}else if (!dataFound){
				//if not in data section
				recreate += line+"\n";
			}else{
					//if in data section -> replace 
					//the useless unlabeled label with the classvalue
				if (dataFound && line.length()>2){
					// Replaces every occurrence on the line, not only in the last column:
					// "1,2,unlabeled" becomes "1,2,yes".
					recreate += line.replace("unlabeled", classValue) + "\n";
				}
			}			
		}
		sc.close();
		return recreate;
	}
	public String getPredictions(String resultBuffer){
		//Execution time sector
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		String recreate = "Execution Time: " + dateFormat.format(date) + "\nClass Predictions:\n";
		
		Scanner sc = new Scanner(resultBuffer);
		Boolean dataFound = false;
		while (sc.hasNextLine()){
			String line = sc.nextLine();
			if (!dataFound && (" " + line).indexOf("@data") > 0){
				//start of the data section
				dataFound = true;
			}else if (!dataFound){
				//do nothing on a line we do not need to check
			}else{
					//if in data section -> take the predicted class (second column)
				if (dataFound && line.length()>2){
					// A data line with only one space-separated token throws
					// ArrayIndexOutOfBoundsException.
					recreate += line.split(" ")[1] + "\n";
				}
			}			
		}
		sc.close();
		return recreate;
	}
	
	public static void main(String[] args) throws IOException {
	}
}
