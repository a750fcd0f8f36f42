cmake_minimum_required(VERSION 3.4.1)
project(${libraryName})

add_library(${libraryName} SHARED ${libraryName}.cpp)
